package binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.angads25.toggle.widget.LabeledSwitch
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * View binding of R.layout.layout_flash_alerts, built by hand in FlashAlertsFragment.onCreateView
 * (arguments in id order). Rows: advanced options, app alerts, call simulation, ringtone, flashing
 * type, incoming call, LED.
 */
class FlashAlertsBinding(
    val root: ConstraintLayout,
    imageView: ImageView,
    val blinkingFrequencyLayout: ConstraintLayout,
    advancedOptionsText: TextView,
    val backgroundLayout: ConstraintLayout,
    appAlertsText: TextView,
    val continuousDurationLayout: ConstraintLayout,
    callSimulationText: TextView,
    val vibrationLayout: ConstraintLayout,
    ringtoneIcon: ImageView,
    val flashingTypeLayout: ConstraintLayout,
    flashingTypeIcon: ImageView,
    val flashingTypeText: TextView,
    flashingTypeHint: TextView,
    val incomingCallLayout: ConstraintLayout,
    incomingCallIcon: ImageView,
    incomingCallText: TextView,
    val incomingCallStatusText: TextView,
    val lightingDurationLayout: ConstraintLayout,
    ledText: TextView,
    ledHint: TextView,
    val incomingCallSwitch: SwitchMaterial,
    val flashSwitch: LabeledSwitch,
    titleText: TextView,
)
