package callbacks

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.example.flashlight.fragment.FlashAlertsFragment
import com.github.angads25.toggle.interfaces.OnToggledListener
import com.github.angads25.toggle.model.ToggleableView

/**
 * The Flash alerts master switch (mode 16). Turning it on first needs READ_PHONE_STATE: without it
 * the switch stays off and the permission is asked with FlashAlertsFragment's request code 1001,
 * whose result turns it on (and saves is_flash_enabled) or leaves it and the rows off.
 */
class ActivityResultCallback(private val fragment: FlashAlertsFragment, private val mode: Int) : OnToggledListener {
    override fun onSwitched(toggleableView: ToggleableView, isOn: Boolean) {
        fragment.analyticsManager.logEvent("clicked", "FlashAlerts_flashSwitch")
        if (isOn && ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            toggleableView.isOn = false
            fragment.requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 1001)
            return
        }
        fragment.sharedPreferences.putBoolean("is_flash_enabled", isOn)
        fragment.setLayoutsEnabled(isOn)
    }
}
