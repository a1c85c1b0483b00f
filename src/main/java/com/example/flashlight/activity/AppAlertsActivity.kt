/*
 * Shows and controls app alerts. Alerts count as on only when the stored "app_alerts_enabled" flag
 * is true and the system's enabled notification listeners setting contains this package name. The
 * switch, the status text and AppAlertsService are kept in line with that combined state. onCreate
 * wires the click and switch listeners, observes the view model's app list and loads a native ad.
 * onResume resyncs everything and reloads the apps, because notification access can change in
 * system settings while this screen is in the background.
 */
package com.example.flashlight.activity

import dagger.hilt.android.AndroidEntryPoint
import app.flashlight.AdIds
import ads.AdMobManager
import analytics.AnalyticsManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import binding.AppAlertsBinding
import app.callbacks.AppAlertsClickListener
import app.callbacks.AppAlertsSwitchListener
import app.callbacks.CallbackDispatcher
import com.example.flashlight.R
import com.example.flashlight.services.AppAlertsService
import handlers.ResultHandler
import javax.inject.Inject
import app.nativead.AdRequestConfig
import prefs.SharedPrefHelper
import utils.DeviceUtils
import app.launcher.AppListViewModel

@AndroidEntryPoint(BaseActivity::class)
class AppAlertsActivity : Hilt_AppAlertsActivity() {

    lateinit var binding: AppAlertsBinding

    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var adsIds: AdIds

    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper
    /**
     * viewModels() creates the view model lazily on first access. It is scoped to this activity
     * and survives configuration changes.
     */
    private val viewModel: AppListViewModel by viewModels()

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * The launcher is registered as a field initializer because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ResultHandler(this, 13)
    )

    companion object{
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppAlertsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Besides setting the content view, this installs the window insets listener on the root
        // view.
        setEdgeToEdgeContentView(binding.root)
        analyticsManager.logEvent("opened", "AppAlertsActivity")

        binding.actionText.setOnClickListener(
            AppAlertsClickListener(
                this, 0
            )
        )

        binding.actionIcon.setOnClickListener(AppAlertsClickListener(this, 1))

        // Switch listener
        binding.alertsSwitch.setOnCheckedChangeListener(
            AppAlertsSwitchListener(
                this, 0
            )
        )

        // syncSwitchState sets isChecked with the switch listener detached, so only the user's
        // taps reach it.
        syncSwitchState()
        // With this activity as lifecycle owner, app list updates arrive only while the activity
        // is at least started, and observation ends when it is destroyed.
        viewModel.apps.observe(this, CallbackDispatcher(this, 0)::invoke)
        Log.d("dffgh", "getNativeAdBuilder: native ad loaded ")

        // The orientation and country code are passed into the ad request configuration below.
        val orientationMode = DeviceUtils.getOrientationMode(this)
        val countryCode = DeviceUtils.getCountryCode(this)
        adMobManager.nativeAdLoader.loadAdIntoView(
            adsIds.getNativeOnboardingAdUnitId(),
            AdRequestConfig(
                // native ad layout
                2131558621,
                binding.adLayout.adFrame,
                binding.adLayout.shimmerLayout, false, true, true, false, true, countryCode, orientationMode),
            { }
        )

    }

    override fun onResume() {
        super.onResume()
        syncSwitchState()
        // The list is reloaded on every resume, so changes made while the screen was away show up.
        viewModel.loadApps()
    }

    fun refreshAlertsStatus() {
        // With no stored value, the user's choice counts as off.
        val isAlertsEnabledByUser = sharedPrefHelper.getBoolean("app_alerts_enabled", false)

        val packageName = packageName

            // The setting is a colon-separated list of listener components. contains() matches the
            // package name as a substring, and a null setting gives false through the == true
            // check.
            val permGranted = Settings.Secure.getString(
                contentResolver, "enabled_notification_listeners"
            )?.contains(packageName) == true

            if (permGranted && isAlertsEnabledByUser) {
                // ✅ fully enabled
                binding.statusText.text =
                    getString(R.string.toast_app_alerts_enabled)

                // Make sure service is running
                stopService(Intent(this, AppAlertsService::class.java))
                // Stopping first makes the service restart, rather than only receiving another
                // start command.
                startService(Intent(this, AppAlertsService::class.java))

            } else {
                // ❌ not fully enabled
                binding.statusText.text =
                    getString(R.string.toast_app_alerts_disabled)

                // Always stop service
                stopService(Intent(this, AppAlertsService::class.java))
            }

    }

    fun syncSwitchState() {
        val isAlertsEnabled = sharedPrefHelper.getBoolean("app_alerts_enabled", false)
        val packageName = packageName

        val isNotificationAccessEnabled = Settings.Secure.getString(
            contentResolver,
            "enabled_notification_listeners"
        )?.contains(packageName) == true

        // ✅ Sync switch with REAL Android state + feature state
        binding.alertsSwitch.setOnCheckedChangeListener(null)
        // For example, if the flag is true but notification access was revoked in settings, the
        // switch shows unchecked, the status shows disabled and the service is stopped.
        binding.alertsSwitch.isChecked = isAlertsEnabled && isNotificationAccessEnabled
        binding.alertsSwitch.setOnCheckedChangeListener(AppAlertsSwitchListener(this, 0))
        if (isAlertsEnabled && isNotificationAccessEnabled) {
            // ✅ Enabled
            val status = getString(R.string.toast_app_alerts_enabled)
            binding.statusText.text = status

            // Make sure service is running
            startService(Intent(this, AppAlertsService::class.java))
        } else {
            // ❌ Disabled
            val status = getString(R.string.toast_app_alerts_disabled)
            binding.statusText.text = status

            // Make sure service is stopped
            stopService(Intent(this, AppAlertsService::class.java))
        }
    }

}
