/*
 * A single Function1 whose mode selects one of many unrelated callbacks; target is the object
 * captured at construction and p1 the argument of each call, both cast to whatever the branch
 * expects. Modes 0 to 4 drive screens: drawing selected app icons, applying a flashing type,
 * toggling an app's stored selection, showing a picked language, and starting ads now or after a
 * consent update. Mode 5 builds a view model, 6 compares package names, and the rest fill or
 * describe serial descriptors, store JSON elements, or return the captured serializer.
 */
package app.callbacks

import ads.AdMobManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import app.launcher.AppListViewModel
import app.launcher.SelectedAppsViewModel
import com.example.flashlight.R
import com.example.flashlight.activity.AppAlertsActivity
import com.example.flashlight.activity.FlashingTypeActivity
import com.example.flashlight.activity.SelectAppsActivity
import com.example.flashlight.activity.SelectLanguageActivity
import com.example.flashlight.activity.StartActivity
import com.google.android.ump.ConsentRequestParameters
import com.ironsource.ih
import com.ironsource.sdk.controller.v_2
import consent.ConsentFormDismissedListener
import consent.ConsentHelper
import consent.ConsentUpdateFailureListener
import data.AppInfo
import model.LanguageItem
import data.SelectedAppDao
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.json.JsonElement
import kotlin.jvm.internal.Ref
import listeners.MultiListener

class CallbackDispatcher(val target: Any, val mode: Int) : Function1<Any, Any?> {
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    override fun invoke(p1: Any): Any? {
        when (mode) {
            0 -> {
                val activity = target as AppAlertsActivity
                val list = p1 as List<AppInfo>
                // Clears earlier icons first so repeated calls with a new list do not stack
                // duplicates.
                activity.binding.appIconsContainer.removeAllViews()
                if (list.isEmpty()) {
                    activity.binding.emptyAppsText.visibility = View.VISIBLE
                    activity.binding.appIconsContainer.visibility = View.GONE
                } else {
                    activity.binding.emptyAppsText.visibility = View.GONE
                    activity.binding.appIconsContainer.visibility = View.VISIBLE
                    list.forEach {
                        // Each app gets a square icon of one fixed dimension with an end margin,
                        // resolved to pixels through the activity's resources.
                        val imageView = ImageView(activity).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                resources.getDimensionPixelSize(R.dimen._25sdp),
                                resources.getDimensionPixelSize(R.dimen._25sdp)
                            ).apply {
                                marginEnd = resources.getDimensionPixelSize(R.dimen._5sdp)
                            }
                            setImageDrawable(it.icon)
                            contentDescription = it.label
                        }
                        activity.binding.appIconsContainer.addView(imageView)
                    }
                }
            }

            1 -> {
                val activity = target as FlashingTypeActivity
                val type = p1 as String
                activity.analyticsManager.logEvent("clicked", "FlashingType_flashingTypeSelected")
                Log.d("FlashingType", "Type selected: $type")
                // flashingType is set on the activity before updatePattern, which is passed that
                // same field.
                activity.flashingType = type
                activity.binding.typeText.setText(type)
                val sharedPrefHelper = activity.sharedPrefHelper
                sharedPrefHelper.putString("flashingType", type)

                activity.flashlightManager.updatePattern(activity.flashGapDuration, activity.flashingType)
                // A running pattern is restarted so the new type applies at once; when idle, only
                // the updated pattern is kept.
                if (activity.patternRunning) {
                    activity.stopTorch()
                    activity.startPattern()
                }
            }

            2 -> {
                val activity = target as SelectAppsActivity
                val app = p1 as AppInfo
                activity.analyticsManager.logEvent("clicked", "app_selected")
                val viewModel = activity.viewModel
                // The toggle is a suspend call, so it is launched in the view model's scope rather
                // than run on the click.
                viewModel.viewModelScope.launch {
                    viewModel.toggleAppSelectionInDb(app)
                }
            }

            3 -> {
                val activity = target as SelectLanguageActivity
                val languageItem = p1 as LanguageItem

                activity.binding.button.setText(languageItem.label)
            }

            4 -> {
                val activity = target as StartActivity
                Log.d("Start", "RC Init")
                Log.d(
                    "dfffgh",
                    "onCreate: isPremium " + AdMobManager.isPremium
                )
                val consentHelper = ConsentHelper(activity)

                val canRequestAds = consentHelper.consentInformation.canRequestAds()

                Log.d(
                    "dffgh",
                    " handleAdsConsentAndInitAds canRequestAds: $canRequestAds isProUser: ${activity.isProUser}"
                )
                // Ads start at once when consent already allows them, for pro users, or on any
                // launch after the first; only a first launch without consent goes through a
                // consent update.
                if (canRequestAds || activity.isProUser || !activity.isFirstTime) {
                    activity.initAds()
                } else {
                    if (!consentHelper.consentInformation.canRequestAds()) {
                        val callback = ConsentFormDismissedListener(2, activity, consentHelper)
                        // Success goes to MultiListener and failure to
                        // ConsentUpdateFailureListener, and both receive the same dismissal
                        // callback.
                        consentHelper.consentInformation.requestConsentInfoUpdate(
                            activity,
                            ConsentRequestParameters
                                .Builder()
                                .setTagForUnderAgeOfConsent(false)
                                .build(),

                            MultiListener(
                                activity,
                                consentHelper,
                                callback,
                                16
                            ),
                            ConsentUpdateFailureListener(21, consentHelper, callback)
                        )
                    } else {
                        val canRequestAds2 = consentHelper.consentInformation.canRequestAds()
                        // Current consent is applied before initAds so ads start with it.
                        StartActivity.applyUserConsent(canRequestAds2, activity)
                        activity.initAds()
                    }
                }
            }

            // Returns a new view model built on the DAO held as target, instead of Unit.
            5 -> return SelectedAppsViewModel(target as SelectedAppDao)

            6 -> {
                val app = target as AppInfo
                val selectedApp = p1 as AppInfo
                // Matches on package name only, so two AppInfo with the same package are equal
                // here even if label or icon differ.
                return selectedApp.packageName == app.packageName
            }

            7 -> {
                val listener = target as v_2
                val s = p1 as ih
                return v_2.a(listener, s)
            }

            8 -> {
                val classDiscriminator = target as F6.a_2
                val builder = p1 as ClassSerialDescriptorBuilder
                // Copies the annotations of target.b's descriptor, or an empty list when either is
                // null.
                val annotations = classDiscriminator.b?.descriptor?.annotations ?: emptyList()
                builder.annotations = annotations
            }

            9 -> {
                val polymorphicSerializer = target as PolymorphicSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Builds two elements, a string "type" and a contextual "value" named after the
                // base class; for a base class Shape the name is
                // kotlinx.serialization.Polymorphic<Shape>.
                builder.element("type", String.serializer().descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + polymorphicSerializer.baseClass.simpleName + '>',
                        SerialKind.CONTEXTUAL
                    )
                )
                builder.annotations = emptyList()
            }

            10 -> {
                val descriptor = target as H6.h_2
                val index = p1 as Int
                // Formats one element as "name: serialName"; an element "id" with an Int
                // descriptor gives "id: kotlin.Int". An index out of range throws.
                val elementName = descriptor.f[index]
                val elementDescriptor = descriptor.g[index]
                return "$elementName: ${elementDescriptor.serialName}"
            }

            11 -> {
                val annotations = target as J6.D_2
                val builder = p1 as ClassSerialDescriptorBuilder
                builder.annotations = annotations.d_4
            }

            12 -> {
                val descriptor = target as J6.l0_2
                val index = p1 as Int
                val elementName = descriptor.e[index]
                // Same format as mode 10, but the element descriptor comes from calling h rather
                // than indexing.
                val elementDescriptor = descriptor.h(index)
                return "$elementName: ${elementDescriptor.serialName}"
            }

            13 -> {
                val pairSerializer = target as F6.a_2
                val builder2 = p1 as ClassSerialDescriptorBuilder
                // Three elements named first, second and third, in that order, each taking the
                // descriptor of one serializer held by target.
                builder2.element("first", pairSerializer.b.descriptor)
                builder2.element("second", (pairSerializer.d_4 as KSerializer<*>).descriptor)
                builder2.element("third", (pairSerializer.e as KSerializer<*>).descriptor)
            }

            14 -> {
                val json = target as L6.c_2
                val element = p1 as JsonElement
                // The last entry of target.a is the tag, so a must be non-empty or last() throws.
                val tag = json.a.last()
                json.M(tag, element)
            }

            15 -> {
                val ref = target as Ref.ObjectRef<JsonElement>
                val value = p1 as JsonElement
                // Stores the element in the shared reference so the caller can read it after this
                // callback returns.
                ref.element = value
            }

            else -> {
                // Any mode not listed lands here and returns the captured serializer; a target of
                // another type throws ClassCastException.
                val serializer = target as KSerializer<*>
                return serializer
            }
        }
        // Branches without their own return yield Unit.
        return Unit
    }
}
