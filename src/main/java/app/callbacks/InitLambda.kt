/*
 * Runs one of several actions picked by the integer kind on an untyped target, so one function
 * class can serve as many small lambdas. Kinds 0 and 1 set up saved-state support for an owner.
 * Kind 2 starts splash-screen ad loading and then the splash delay job. Kind 3 fetches a
 * SelectedAppsViewModel for a service, and kind 4 builds a polymorphic serial descriptor. Any
 * other kind hashes a serial descriptor. Each branch casts target to the type it needs, so a
 * mismatched target and kind throws ClassCastException when invoked.
 */
package app.callbacks

import android.util.Log
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.lifecycle.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import app.ads.InterstitialLoadCallback
import app.ads.LoadTimeoutAction
import app.handlers.NativeAdHandler
import app.lifecycle.getSavedStateHandlesVM
import results.LoadCallback
import analytics.AdEventTracker
import app.launcher.SelectedAppsViewModel
import com.example.flashlight.activity.StartActivity
import com.example.flashlight.manager.AdsConfig
import com.example.flashlight.services.AppAlertsService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import app.serialization.ContextDescriptor
import kotlinx.serialization.descriptors.PolymorphicKind
import app.serialization.SerialDescriptorImpl
import kotlinx.serialization.descriptors.buildSerialDescriptor
import app.serialization.hashCodeImpl
import provider.ViewModelProviderBuilder
import shared.CreationExtrasKey

/** Shared function object; [kind] selects the action run on [target]. */
class InitLambda(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {

    /**
     * The result is the branch's value, and Unit for the branches that only have side effects.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? {
        return when (kind) {
            // Returns the SavedStateHandlesVM held in the owner's ViewModelStore, created on first
            // request by getSavedStateHandlesVM.
            0 -> getSavedStateHandlesVM(target as ViewModelStoreOwner)
            1 -> {
                val owner = target as SavedStateRegistryOwner
                // A Recreator built for the same owner is added as an observer of that owner's
                // lifecycle.
                owner.lifecycle.addObserver(Recreator(owner))
                Unit
            }
            2 -> {
                val activity = target as StartActivity
                Log.d("dffgh", "initializeAds: isFirstTime " + activity.isFirstTime)
                // An interstitial splash ad is loaded only for a returning user when onboarding
                // isn't forced to show every time. Otherwise a native ad for the language screen
                // is loaded.
                if (!activity.isFirstTime && !activity.showOnBoardEveryTime) {
                    val adsManager = activity.adMobManager
                    val adsConfig: AdsConfig? = activity.adsIds.config.adsConfig
                    // A fixed ID is used when the config, or its interstitialAdIdSplash field, is
                    // null.
                    val interstitialAdIdSplash = adsConfig?.interstitialAdIdSplash
                        ?: "ca-app-pub-0000000000000000/0000000000"
                    val callback = AdLoadCallback(activity, 0)
                    val loader = adsManager.interstitialLoader
                    // This check runs before anything is loaded. A configured ID of any other
                    // length throws out of invoke, and the splash delay job below is then not
                    // started either.
                    if (interstitialAdIdSplash.length != 38) {
                        throw IllegalArgumentException(
                            "Invalid Ad Unit ID. Expected length: 38, provided: ${interstitialAdIdSplash.length}"
                        )
                    }
                    // One mutable holder is handed to both the load callback and the timeout
                    // action, so both work with the same callback reference.
                    val callbackRef = Ref.ObjectRef<LoadCallback?>()
                    callbackRef.element = callback
                    val context = loader.context
                    // Offline or for a pro user, the callback gets false at once, and neither a
                    // request nor a timeout job is started.
                    if (!AdEventTracker.canServeAds(context)) {
                        callbackRef.element?.onResult(false)
                    } else {
                        val request = AdRequest.Builder().build()
                        InterstitialAd.load(
                            context,
                            interstitialAdIdSplash,
                            request,
                            InterstitialLoadCallback(loader, callbackRef, 1)
                        )
                        // The timeout job runs on the main dispatcher alongside the load request
                        // and gets openResumeTimeoutMs. Its Job is kept on the loader.
                        loader.loadJob = CoroutineScope(Dispatchers.Main).launch(
                            block = { LoadTimeoutAction(activity.openResumeTimeoutMs, loader, callbackRef).run() }
                        )
                    }
                } else {
                    val adsManager = activity.adMobManager
                    val adsConfig: AdsConfig? = activity.adsIds.config.adsConfig
                    val nativeAdIdLanguage = adsConfig?.nativeAdIdLanguage
                        ?: "ca-app-pub-0000000000000000/0000000001"
                    val handler = NativeAdHandler(activity, 15)
                    // The native load reports to the NativeAdHandler built for this activity.
                    adsManager.nativeAdLoader.loadAd(nativeAdIdLanguage, handler)
                }
                val delayAction = SplashDelayTask(activity)
                // The splash delay job starts in every branch, whatever happened with the ad load. It
                // replaces the earlier splash wait, so only one startup job ever runs.
                activity.startupJob?.cancel()
                activity.startupJob = CoroutineScope(Dispatchers.Main).launch(
                    block = { delayAction.run() }
                )
                Unit
            }
            3 -> {
                val service = target as AppAlertsService
                val viewModelFactory = service.viewModelFactory
                val viewModelStore = service.viewModelStore
                // Default creation extras come from the service only when it implements
                // HasDefaultViewModelProviderFactory; otherwise no extras are passed.
                val defaultViewModelCreationExtras = if ((service as Any) is HasDefaultViewModelProviderFactory) {
                    (service as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
                val provider = ViewModelProviderBuilder().apply {
                    store = viewModelStore
                    factory = viewModelFactory
                    creationExtras = defaultViewModelCreationExtras
                    lock = CreationExtrasKey(25)
                }
                val modelClass = SelectedAppsViewModel::class
                // canonicalName is null for local and anonymous classes, and such a class is
                // refused before any lookup.
                val canonicalName = modelClass.java.canonicalName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // This key follows ViewModelProvider's default-key format, so it yields the same
                // SelectedAppsViewModel as a default-key lookup for that class on this store.
                provider.getViewModel(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
                    modelClass
                ) as SelectedAppsViewModel
            }
            4 -> {
                val serializer = target as PolymorphicSerializer<*>
                // The OPEN polymorphic descriptor gets its elements from the CallbackDispatcher
                // builder.
                val descriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    builder = { CallbackDispatcher(serializer, 9)(this) }
                )
                val context = serializer.baseClass
                // The descriptor is wrapped together with the serializer's baseClass.
                ContextDescriptor(descriptor, context)
            }
            else -> {
                val descriptor = target as SerialDescriptorImpl
                // The hash covers the descriptor together with its type-parameter descriptors.
                descriptor.hashCodeImpl(descriptor.typeParametersDescriptors)
            }
        }
    }
}
