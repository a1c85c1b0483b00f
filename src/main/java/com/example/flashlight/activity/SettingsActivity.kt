/*
 * Shows a settings screen that loads stored on/off flags for sound, notification, startup, exit,
 * theme and language into its switches and labels, then hands each control to
 * SettingsClickListener or SettingsCheckListener together with an integer code.
 * updateNotificationState creates the notification channel, then either posts or cancels an
 * ongoing notification with ID 1, and stores the new flag so the next onCreate shows it. The
 * notification's tap and its buttons open SettingsActivity or MainActivity with distinct action
 * strings. The view binding lives only between onCreate and onDestroy.
 */
package com.example.flashlight.activity

import analytics.AnalyticsManager
import app.callbacks.SettingsCheckListener
import app.callbacks.SettingsClickListener
import app.flashlight.FlashlightManager
import ads.util.AdsHelper
import binding.ActivitySettingsBinding
import prefs.SharedPrefHelper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import results.ActivityResultHandler
import utils.DeviceUtils
import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.example.flashlight.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class SettingsActivity : Hilt_SettingsActivity() {

    /**
     * Nullable backing field for the binding: onCreate sets it and onDestroy clears it, and the
     * binding getter throws IllegalStateException whenever it is null, so views must not be
     * touched before onCreate inflates or after onDestroy.
     */
    private var _binding: ActivitySettingsBinding? = null
    val binding: ActivitySettingsBinding
        get() = _binding ?: throw IllegalStateException("Binding is null; Activity view not available".toString())
    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var flashlightManager: FlashlightManager

    /**
     * Registered as a field initializer, so the registration happens while the activity is
     * constructed, which registerForActivityResult requires before the activity starts; results go
     * to ActivityResultHandler with code 14.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityResultHandler(this, 14))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        _binding = ActivitySettingsBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        setEdgeToEdgeContentView(binding.root)
        analyticsManager.logEvent("opened","SettingsActivity")

        // A visibility value of 0 clears both light-bar flags, which gives light system icons on a
        // dark background; the else branch sets them so the icons turn dark for a light theme.
        if (DeviceUtils.isDarkMode(this)) {
            window.decorView.systemUiVisibility = 0
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        // Every flag read here defaults to false when its key has never been stored, so a fresh
        // install shows each switch off with the "off" label.
        val isSoundModeOn = sharedPrefHelper.getBoolean("isSoundModeOn", false)
        binding.soundSwitch.setChecked(isSoundModeOn)
        binding.soundText.setText(if (isSoundModeOn) getString(R.string.on) else getString(R.string.off))

        // Only an alias for the same injected helper; the reads below use the same store as the
        // sound flag.
        val sharedPrefs = sharedPrefHelper
        val isNotificationEnabled = sharedPrefs.getBoolean("notification_enabled", false)
        binding.notificationCheckBox.setChecked(isNotificationEnabled)
        binding.notificationText.setText(if (isNotificationEnabled) getString(R.string.on) else getString(R.string.off))

        val isStartupEnabled = sharedPrefs.getBoolean("startup_enabled", false)
        binding.startupCheckBox.setChecked(isStartupEnabled)
        binding.startupText.setText(if (isStartupEnabled) getString(R.string.on) else getString(R.string.off))

        val isExitEnabled = sharedPrefs.getBoolean("exit_enabled", false)
        binding.exitCheckBox.setChecked(isExitEnabled)
        binding.exitText.setText(if (isExitEnabled) getString(R.string.on) else getString(R.string.off))
        // The integer codes tell the shared listener classes which control fired; click codes 0 to
        // 6 and check codes 0 to 3 are separate sets, so the same number can mean different
        // controls in each class.
        binding.actionIcon.setOnClickListener(SettingsClickListener(this,0))
        binding.soundSwitch.setOnCheckedChangeListener(SettingsCheckListener(this,0))
        binding.notificationCheckBox.setOnCheckedChangeListener(SettingsCheckListener(this,1))
        binding.startupCheckBox.setOnCheckedChangeListener(SettingsCheckListener(this,2))
        binding.exitCheckBox.setOnCheckedChangeListener(SettingsCheckListener(this,3))
        binding.row2.setOnClickListener(SettingsClickListener(this,2))
        binding.row3.setOnClickListener(SettingsClickListener(this,3))
        binding.row4.setOnClickListener(SettingsClickListener(this,4))
        binding.row5.setOnClickListener(SettingsClickListener(this,5))

        // The theme flag comes from a separate "ThemePrefs" preferences file rather than
        // sharedPrefHelper, and it defaults to true, so the dark label shows until something
        // stores false.
        val isDarkTheme = getSharedPreferences("ThemePrefs", Context.MODE_PRIVATE).getBoolean("isDarkTheme", true)
        binding.darkThemeSwitch.setChecked(isDarkTheme)
        binding.themeText.setText(if (isDarkTheme) getString(R.string.dark) else getString(R.string.light))
        // The theme switch gets a click listener, not a check listener, so its code 6 runs on a
        // tap rather than on every checked-state change.
        binding.darkThemeSwitch.setOnClickListener(SettingsClickListener(this,6))

        // When no language item's id equals the stored value, including the -1 default for a
        // missing key, find returns null and the label falls back to "English".
        val selectedLanguageId = sharedPrefHelper.getInt("LANGUAGE_ID", -1)
        val selectedLanguage = AdsHelper.languageItems(this).find { it.id == selectedLanguageId }
        binding.languageText.setText(selectedLanguage?.name ?: "English")
        binding.row1.setOnClickListener(SettingsClickListener(this,1))

    }


    /**
     * Posts or clears the persistent flashlight notification to match isEnabled, updates the label
     * and saves the flag; it can be called many times, because notify and cancel both use the
     * fixed ID 1.
     */
    fun updateNotificationState(isEnabled: Boolean) {
        Log.d("SettingsActivity", "Updating notification state: $isEnabled")

        // Runs on every call on API 26 and above; creating a channel whose ID already exists does
        // not add a second one, and the builder below needs this ID to exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("FlashlightChannel", getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        if (isEnabled) {
            binding.notificationText.setText(getString(R.string.on))
            Log.d("NotificationHelper", "Attempting to create persistent notification")

            // On Android 13 and later, a missing runtime permission skips posting, but the label
            // still reads "on" and the flag below is still saved as true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
                Log.w("NotificationHelper", "Notification permission not granted, skipping notification")
            } else {
                // Each PendingIntent uses its own request code (0 to 3); with FLAG_UPDATE_CURRENT,
                // reusing a code would overwrite the earlier intent's extras, and FLAG_IMMUTABLE
                // is required when targeting Android 12 and later.
                val settingsIntent = Intent(this, SettingsActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                val settingsPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    settingsIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // The action string is how MainActivity tells the requests apart, and CLEAR_TOP
                // with SINGLE_TOP delivers the intent to an existing MainActivity on top instead
                // of stacking a new one.
                val flashIntent = Intent(this, MainActivity::class.java).apply {
                    action = "com.example.flashlight.ACTION_FLASH"
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                val flashPendingIntent = PendingIntent.getActivity(
                    this,
                    1,
                    flashIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val alertsIntent = Intent(this, MainActivity::class.java).apply {
                    action = "com.example.flashlight.ACTION_FLASH_ALERTS"
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                val alertsPendingIntent = PendingIntent.getActivity(
                    this,
                    2,
                    alertsIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val djIntent = Intent(this, MainActivity::class.java).apply {
                    action = "com.example.flashlight.ACTION_DJ"
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                val djPendingIntent = PendingIntent.getActivity(
                    this,
                    3,
                    djIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // Only the flash and DJ buttons of the small layout get click intents; the same
                // RemoteViews serves as both the collapsed and the expanded view.
                val remoteViews = RemoteViews(this.getPackageName(), R.layout.flashlight_notification_small_layout).apply {
                    setOnClickPendingIntent(R.id.button_flash, flashPendingIntent)
                    setOnClickPendingIntent(R.id.button_dj, djPendingIntent)
                }

                // Ongoing notification that only alerts once and shows the custom layout
                val notificationBuilder = NotificationCompat.Builder(this, "FlashlightChannel").apply {
                    setSmallIcon(R.drawable.app_icon)
                    // PRIORITY_MAX only matters before Android 8; from API 26 the channel's
                    // IMPORTANCE_LOW sets how the notification behaves.
                    setPriority(NotificationCompat.PRIORITY_MAX)
                    setContentIntent(settingsPendingIntent)
                    setOngoing(true)
                    setNumber(1)
                    setOnlyAlertOnce(true)
                    setCustomContentView(remoteViews)
                    setCustomBigContentView(remoteViews)
                }

                // Failures while building or posting, such as a security exception, are only
                // logged, so the method still goes on to save the flag.
                try {
                    val notificationManager = NotificationManagerCompat.from(this@SettingsActivity)
                    Log.d("NotificationHelper", "Notifying with ID: 1")
                    val notification = notificationBuilder.build()
                    // Posting again with ID 1 replaces the existing notification rather than
                    // adding another, and setOnlyAlertOnce keeps the update silent.
                    notificationManager.notify(1, notification)
                } catch (e: Exception) {
                    Log.e("NotificationHelper", "Error creating notification: ${e.message}", e)
                }
            }

            // Logged on every enabled path, even when the permission check skipped posting.
            Log.d("SettingsActivity", "Notification created")
        } else {
            binding.notificationText.setText(getString(R.string.off))
            val notificationManager = NotificationManagerCompat.from(this)
            // Cancels the same ID 1 used by notify above; if nothing was posted, the cancel does
            // nothing.
            notificationManager.cancel(1)
            Log.d("SettingsActivity", "Notification cleared")
        }

        // Saved last and without conditions, so the stored value follows the request even when
        // posting was skipped or failed; onCreate reads this key to set the checkbox.
        sharedPrefHelper.putBoolean("notification_enabled", isEnabled)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference releases the inflated view tree; any later access through binding
        // throws.
        _binding = null
    }
    companion object {
        const val DEFAULT_FLAG = 0
    }
}
