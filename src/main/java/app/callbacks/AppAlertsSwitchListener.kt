/*
 * Reacts to a toggle change in one of two ways chosen by mode. In mode 0 the target is the
 * app-alerts activity: the new state is saved first, and turning it on checks whether the app's
 * package appears among the system's enabled notification listeners, opening the listener settings
 * through the activity's result launcher when it does not. Any other mode treats the target as a
 * Chip and forwards the event to the listener read by reflection from the Chip's private field.
 */
package app.callbacks

import android.content.Intent
import android.provider.Settings
import android.view.KeyEvent
import android.widget.CompoundButton
import com.example.flashlight.activity.AppAlertsActivity
import com.google.android.material.chip.Chip

// Chip keeps the user's listener in a private field; its own wrapper (mode 1) forwards to it.
private val Chip.k: CompoundButton.OnCheckedChangeListener?
    get() = Chip::class.java.getDeclaredField("onCheckedChangeListener").apply { isAccessible = true }.get(this) as CompoundButton.OnCheckedChangeListener?

class AppAlertsSwitchListener(
    val target: KeyEvent.Callback,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        when (mode) {
            0 -> {
                val activity = target as AppAlertsActivity
                activity.sharedPrefHelper.putBoolean("app_alerts_enabled", isChecked)

                if (isChecked) {
                    // تحقق من الإذن للقراءة الإشعارات
                    val enabledListeners = Settings.Secure.getString(
                        activity.contentResolver,
                        "enabled_notification_listeners"
                    )
                    val packageName = activity.packageName
                    // Null means no listener is enabled; otherwise a case-sensitive substring
                    // match on the package name counts as enabled.
                    val isEnabled = enabledListeners != null && enabledListeners.contains(
                        packageName,
                        false
                    )

                    if (isEnabled) {
                        activity.refreshAlertsStatus()
                        activity.syncSwitchState()
                        // Returns early so the switch state is not synced a second time below.
                        return
                    } else {
                        val intent =
                            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                        activity.resultLauncher.launch(intent)
                    }
                } else {
                    activity.refreshAlertsStatus()
                }
                // Also runs right after the settings screen is launched, before the user comes
                // back from it.
                activity.syncSwitchState()
            }

            else -> {
                val chip = target as Chip
                // If the Chip holds no listener, the change is dropped.
                chip.k?.onCheckedChanged(buttonView, isChecked)
            }
        }

    }

}
