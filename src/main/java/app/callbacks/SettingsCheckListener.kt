/*
 * Reacts to four settings switches chosen by type: 0 is sound mode, 1 is the status bar
 * notification, 2 is startup, and any other value is exit. The sound, startup and exit switches
 * update their on/off label and save their state under their own preference key. The notification
 * switch saves nothing here and passes its state to updateNotificationState, requesting the
 * notification permission first when it is needed.
 */
package app.callbacks

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.example.flashlight.R
import com.example.flashlight.activity.SettingsActivity

class SettingsCheckListener(
    private val activity: SettingsActivity,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        when (type) {

            0 -> {
                // The sound switch logs its click only when turned on, while the other switches
                // log on every change.
                activity.binding.soundText.text = if (isChecked) {
                    activity.analyticsManager.logEvent("clicked", "checkbox_sound_mode")
                    activity.getString(R.string.on)
                } else {
                    activity.getString(R.string.off)
                }
                activity.sharedPrefHelper.putBoolean("isSoundModeOn", isChecked)
                Log.d("SettingsActivity", "Sound mode preference saved: $isChecked")
            }

            1 -> {
                Log.d("SettingsActivity", "Notification checkbox changed to: $isChecked")
                activity.analyticsManager.logEvent("clicked", "checkbox_status_bar")
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // When the permission is not granted, this path only launches the request and
                    // does not call updateNotificationState.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        Log.d("SettingsActivity", "Requesting notification permission")
                        activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        activity.updateNotificationState(isEnabled = true)
                    }
                } else {
                    // Unchecked, or no runtime permission needed before Android 13
                    activity.updateNotificationState(isChecked)
                }
            }

            2 -> {
                activity.binding.startupText.text =
                    if (isChecked) {
                        activity.getString(R.string.on)
                    } else {
                        activity.getString(R.string.off)
                    }

                activity.analyticsManager.logEvent("clicked", "checkbox_startup")
                // Readers of these settings must use the same key strings, which differ in style:
                // startup_enabled, exit_enabled and isSoundModeOn.
                activity.sharedPrefHelper.putBoolean("startup_enabled", isChecked)
                Log.d("SettingsActivity", "Startup preference saved: $isChecked")
            }

            else -> {
                activity.binding.exitText.text =
                    if (isChecked)  {
                        activity.getString(R.string.on)
                    }else {
                        activity.getString(R.string.off)
                    }

                activity.analyticsManager.logEvent("clicked", "checkbox_exit")
                activity.sharedPrefHelper.putBoolean("exit_enabled", isChecked)
                Log.d("SettingsActivity", "Exit preference saved: $isChecked")
            }
        }
    }
}
