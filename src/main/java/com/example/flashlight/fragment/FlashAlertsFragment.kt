/*
 * Shows the flash-alert settings screen, using stored preferences, and has its fields filled by
 * Hilt injection. On attach, the fragment builds a component-aware context wrapper and injects its
 * fields once. onCreateView looks up every required child view and bundles them into the binding,
 * which lives from view creation until onDestroyView. onViewCreated copies the stored flash,
 * incoming-call and flashing-type values into the controls, dims the option rows when flash is
 * off, and attaches the click and toggle listeners. The permission result handler turns flash on
 * and saves that choice only when the first permission is granted.
 */
package com.example.flashlight.fragment

import dagger.hilt.android.flags.FragmentGetContextFix

import ads.util.AdsHelper

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager

import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions

import ads.AdMobManager

import analytics.AnalyticsManager

import binding.FlashAlertsBinding

import callbacks.ActivityResultCallback

import app.flashlight.AdIds

import prefs.SharedPrefHelper

import ui.FlashAlertsClickListener
import ui.FlashAlertsFragmentInjector

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.example.flashlight.R
import com.github.angads25.toggle.widget.LabeledSwitch
import com.google.android.material.switchmaterial.SwitchMaterial

import javax.inject.Inject

class FlashAlertsFragment :
    Fragment(),
    GeneratedComponentManager<Any> {
    companion object {
        /**
         * Used as the index into grantResults, so only the first permission's result is checked.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Only permission results that arrive with this request code are handled in
     * onRequestPermissionsResult.
     */
    private val phonePermissionRequestCode = 1001

    @Inject
    lateinit var sharedPreferences: SharedPrefHelper
    /**
     * Non-null only between onCreateView and onDestroyView; the binding!! reads throw
     * NullPointerException outside that span.
     */
    var binding: FlashAlertsBinding? = null

    @Inject
    lateinit var adsIds: AdIds

    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    // region Injected Boilerplate
    override fun getContext(): Context? =
        if (super.getContext() == null && !contextChecked) {
            // Returns null only when the base context is gone and contextChecked is false; once
            // contextChecked is true, the wrapper is still returned even after the fragment
            // detaches.
            null
        } else {
            initContextWrapper()
            contextWrapper
        }

    /**
     * Built once from the base context and then reused; getContext returns it in place of the base
     * context.
     */
    private var contextWrapper: ContextWrapper? = null

    /**
     * Set from FragmentGetContextFix when the wrapper is built, and decides whether getContext may
     * return null.
     */
    private var contextChecked = false

    @Volatile
    private var componentManager: FragmentComponentManager? = null

    private val componentLock: Any = Any()
    /**
     * Guards injectFragment, so fields are injected only once even though both onAttach overloads
     * call it.
     */
    private var injected = false

    private fun initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    private fun injectFragment() {
        if (!injected) {
            injected = true
            // The fragment component is a FlashAlertsFragmentInjector, which fills the @Inject fields.
            (generatedComponent() as FlashAlertsFragmentInjector).injectFlashAlertsFragment(this)
        }
    }

    /**
     * Returns the generated component used for injection.
     *
     * This method is lazily initialized and thread-safe.
     *
     * @return The generated component instance for this fragment.
     */
    override fun generatedComponent(): Any {
        // Double-checked locking on componentLock, with a volatile field, so only one manager is ever
        // created for this fragment.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        // The !! cannot fail here, because the block above creates the manager whenever it was
        // null.
        return componentManager!!.generatedComponent()
    }
    // endregion

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        // Wraps the default factory with Hilt's fragment factory, which keeps the default factory
        // as its fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
    }

    /**
     * Enables or disables all seven option rows and the incoming-call switch together. Enabled
     * views are drawn at alpha 1 and disabled ones at 0.5. For example, setLayoutsEnabled(false)
     * leaves every row and the switch dimmed, and they no longer respond to clicks.
     */
    fun setLayoutsEnabled(enabled: Boolean) {
        val layoutsToToggle =
            listOf(
                binding!!.incomingCallLayout,
                binding!!.vibrationLayout,
                binding!!.flashingTypeLayout,
                binding!!.blinkingFrequencyLayout,
                binding!!.backgroundLayout,
                binding!!.continuousDurationLayout,
                binding!!.lightingDurationLayout,
            )

        layoutsToToggle.forEach {
            it.isEnabled = enabled
            it.alpha = if (enabled) 1f else 0.5f
        }

        // The switch is not in the list above, so it gets the same enabled state and alpha here.
        binding!!.incomingCallSwitch.isEnabled = enabled
        binding!!.incomingCallSwitch.alpha = if (enabled) 1f else 0.5f
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // contextWrapper and injected are checked before any work is done. So when this overload
        // and onAttach(Activity) both run, the wrapper is built and fields are injected only once.
        initContextWrapper()
        injectFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.layout_flash_alerts, container, false)
        // Each required child is looked up in turn; the first missing one is reported below
        var missingId = 2131361863
        run {
            // A missing view makes return@run leave the block while missingId still holds that
            // view's ID, and the code after run then throws. For example, if the first two lookups
            // succeed and the third finds nothing, the exception names the resource of the third
            // ID. A view that is found but has another type throws ClassCastException instead of
            // being reported as missing.
            val imageView = AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131361909
            val firstRow = AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131361910
            // The result is dropped: this lookup only checks that the view exists and has the
            // expected type.
            AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131361911
            AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131361912
            val firstRowText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131361969
            val secondRow = AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131361970
            AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131361971
            AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131361972
            AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131361973
            val secondRowText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362054
            val thirdRow = AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131362055
            AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131362056
            val thirdRowText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362057
            AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362122
            val fourthRow = AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131362123
            val fourthRowIcon = AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131362124
            AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362125
            AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362231
            val fifthRow = AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131362232
            val fifthRowIcon = AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131362233
            val fifthRowText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362234
            val fifthRowSecondText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362299
            val sixthRow = AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131362300
            val sixthRowIcon = AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131362301
            val sixthRowText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362302
            val sixthRowSecondText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362331
            val seventhRow = AdsHelper.findViewInTree(missingId, view) as ConstraintLayout? ?: return@run
            missingId = 2131362332
            AdsHelper.findViewInTree(missingId, view) as ImageView? ?: return@run
            missingId = 2131362333
            val seventhRowText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362334
            val seventhRowSecondText = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            missingId = 2131362858
            val incomingCallSwitch = AdsHelper.findViewInTree(missingId, view) as SwitchMaterial? ?: return@run
            missingId = 2131362859
            val flashSwitch = AdsHelper.findViewInTree(missingId, view) as LabeledSwitch? ?: return@run
            missingId = 2131362884
            val textView = AdsHelper.findViewInTree(missingId, view) as TextView? ?: return@run
            // The inflated root must itself be a ConstraintLayout, or this cast throws
            // ClassCastException.
            val root = view as ConstraintLayout
            // The binding takes only the kept views, in this order; views that were looked up only
            // to check they exist are not passed.
            binding =
                FlashAlertsBinding(
                    root,
                    imageView,
                    firstRow,
                    firstRowText,
                    secondRow,
                    secondRowText,
                    thirdRow,
                    thirdRowText,
                    fourthRow,
                    fourthRowIcon,
                    fifthRow,
                    fifthRowIcon,
                    fifthRowText,
                    fifthRowSecondText,
                    sixthRow,
                    sixthRowIcon,
                    sixthRowText,
                    sixthRowSecondText,
                    seventhRow,
                    seventhRowText,
                    seventhRowSecondText,
                    incomingCallSwitch,
                    flashSwitch,
                    textView,
                )
            // Returning here skips the throw below, which is reached only through return@run.
            return root
        }
        // getResourceName turns the failing ID into a package:type/entry name for the error
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed views, so binding!! throws until onCreateView runs
        // again.
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated by this fragment receive an inflater cloned around the component context, not the plain
        // parent inflater.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code get only the superclass handling above.
        if (requestCode == phonePermissionRequestCode) {
            // An empty result array, as when the request is interrupted, falls into the denied
            // branch.
            if (grantResults.isNotEmpty() && grantResults[DEFAULT_VALUE] == PackageManager.PERMISSION_GRANTED) {
                analyticsManager.logEvent("clicked", "FlashAlerts_phonePermissionGranted")
                binding!!.flashSwitch.isOn = true
                // Only the grant branch stores the flag; the denied branch changes the switch and
                // rows but leaves is_flash_enabled as it was stored.
                sharedPreferences.putBoolean("is_flash_enabled", true)
                setLayoutsEnabled(true)
            } else {
                analyticsManager.logEvent("clicked", "FlashAlerts_phonePermissionDenied")
                binding!!.flashSwitch.isOn = false
                setLayoutsEnabled(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Requires the view to exist; onResume runs after onViewCreated, so the binding is set by
        // then.
        val currentBinding = binding!!
        // Read saved value using key "flashingType"
        val savedType = sharedPreferences.getString("flashingType", "Continuous") ?: "Continuous"
        currentBinding.flashingTypeText.text = savedType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsManager.logEvent("opened", "FlashAlertsFragment")
        // Read saved value using key "flashingType"
        val savedType =
            sharedPreferences.getString("flashingType", "Continuous") ?: "Continuous"
        binding!!.flashingTypeText.text = savedType

        // The switch state set here decides, through setLayoutsEnabled below, whether the option
        // rows start out enabled.
        binding!!.flashSwitch.isOn = sharedPreferences.getBoolean("is_flash_enabled", false)

        binding!!.incomingCallSwitch.isChecked = sharedPreferences.getBoolean("incoming_call", false)
        // The status text follows the restored incoming_call flag and picks the enable or disable
        // string.
        binding!!.incomingCallStatusText.text =
            getString(
                if (binding!!.incomingCallSwitch.isChecked) {
                    R.string.flyway_flash_appear_on_top_enable
                } else {
                    R.string.flyway_flash_appear_on_top_disable
                },
            )
        setLayoutsEnabled(binding!!.flashSwitch.isOn)

        // Listeners are attached only after the stored values are applied. Each one gets this
        // fragment and a distinct integer: 16 for the flash toggle, and 0 to 6 for the
        // incoming-call switch and the six rows.
        binding!!.flashSwitch.setOnToggledListener( ActivityResultCallback(this,16))
        binding!!.incomingCallSwitch.setOnClickListener(FlashAlertsClickListener(this, 0))
        binding!!.vibrationLayout.setOnClickListener(FlashAlertsClickListener(this, 1))

        binding!!.flashingTypeLayout.setOnClickListener(FlashAlertsClickListener(this, 2))
        binding!!.backgroundLayout.setOnClickListener(FlashAlertsClickListener(this, 3))
        binding!!.continuousDurationLayout.setOnClickListener(FlashAlertsClickListener(this, 4))
        binding!!.lightingDurationLayout.setOnClickListener(FlashAlertsClickListener(this, 5))
        binding!!.blinkingFrequencyLayout.setOnClickListener(FlashAlertsClickListener(this, 6))
    }

    /**
     * A fragment that is attached again to a different activity fails the check below and throws
     * with the given message.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        // The condition holds on the first attach, when there is no wrapper yet. It also holds
        // when the activity of the existing wrapper is this same activity.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) === activity,
            "onAttach called multiple times with different Context! " +
                "Hilt Fragments should not be retained.",
        )
        initContextWrapper()
        injectFragment()
    }
}
