/*
 * Turns taps on the Flash alerts screen into actions chosen by the index given at construction.
 * Index 0 stores the incoming-call switch state and updates its status text. Index 4 builds and
 * shows the call-simulation dialog. Indexes 1, 2, 3 and 5 start a screen through open, and any
 * other index opens advanced options. Each branch logs a "clicked" analytics event with its own
 * label.
 */
package ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import app.ui.listeners.DialogClickListener
import com.example.flashlight.R
import com.example.flashlight.activity.AppAlertsActivity
import com.example.flashlight.activity.FlashingTypeActivity
import com.example.flashlight.activity.advanced.AdvancedOptionsActivity
import com.example.flashlight.activity.led.LedLightActivity
import com.example.flashlight.activity.ringtone.RingtoneActivity
import com.example.flashlight.fragment.FlashAlertsFragment

/**
 * Clicks on the Flash alerts screen. 0 is the incoming-call switch; 1 ringtone, 2 flashing type,
 * 3 app alerts, 4 the call-simulation dialog, 5 LED banner, 6 advanced options.
 */
class FlashAlertsClickListener(private val fragment: FlashAlertsFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                // The !! throws if the fragment's binding is null. For a switch, the click
                // listener runs after the toggle, so isChecked already holds the new state.
                val binding = fragment.binding!!
                val enabled = binding.incomingCallSwitch.isChecked
                fragment.analyticsManager.logEvent("clicked", "FlashAlerts_incomingCallSwitch")
                fragment.sharedPreferences.putBoolean("incoming_call", enabled)
                // The status text follows the value just stored: the enable string when on, the
                // disable string when off.
                binding.incomingCallStatusText.text = fragment.getString(
                    if (enabled) R.string.flyway_flash_appear_on_top_enable else R.string.flyway_flash_appear_on_top_disable,
                )
            }
            1 -> open(RingtoneActivity::class.java, "FlashAlerts_ringtone")
            2 -> open(FlashingTypeActivity::class.java, "FlashAlerts_flashingType")
            3 -> open(AppAlertsActivity::class.java, "FlashAlerts_appAlerts")
            4 -> {
                fragment.analyticsManager.logEvent("clicked", "FlashAlerts_callSimulation")
                // DialogClickListener 0 cancels, 1 starts CallSimulationActivity.
                val dialog = Dialog(fragment.requireContext())
                dialog.setContentView(R.layout.dialog_call_simulation)
                // The two dialog buttons share one listener class and differ only by index. Both
                // ids must exist in dialog_call_simulation, or findViewById returns null and the
                // setOnClickListener call throws.
                dialog.findViewById<View>(R.id.call_simulation_cancel).setOnClickListener(DialogClickListener(fragment, dialog, 0))
                dialog.findViewById<View>(R.id.call_simulation_ok).setOnClickListener(DialogClickListener(fragment, dialog, 1))
                dialog.show()
            }
            5 -> open(LedLightActivity::class.java, "FlashAlerts_ledLight")
            else -> open(AdvancedOptionsActivity::class.java, "FlashAlerts_advancedOptions")
        }
    }

    /**
     * Logs first, then starts the screen. requireContext throws if the fragment is not attached
     * when the tap arrives.
     */
    private fun open(screen: Class<*>, event: String) {
        fragment.analyticsManager.logEvent("clicked", event)
        fragment.startActivity(Intent(fragment.requireContext(), screen))
    }
}
