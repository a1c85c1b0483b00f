/*
 * Holds the advanced options screen's views, found by id once: the flash-count seek bar and its
 * text, five switches, the timer start and end rows, and the banner slot.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R
import databinding.AdBannerBinding

/** View binding of R.layout.activity_advanced_options. */
class AdvancedOptionsBinding(
    val root: ConstraintLayout,
    val backButton: ImageView,
    val seekBar: SeekBar,
    val numberOfFlashesText: TextView,
    val flashAlertSwitch: CompoundButton,
    val ringtoneSwitch: CompoundButton,
    val vibrateSwitch: CompoundButton,
    val muteSwitch: CompoundButton,
    val timerSwitch: CompoundButton,
    val timerStartText: TextView,
    val timerEndText: TextView,
    val timerStartButton: View,
    val timerEndButton: View,
    val adBanner: AdBannerBinding,
) {
    companion object {
        /**
         * The defaults give a detached view, and a given parent only supplies layout params unless
         * attach is true.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_advanced_options, parent, attach))

        /**
         * Some fields take ids with other names: seekBar comes from number_of_flashes_seek_bar and
         * adBanner from ad_view. backButton must be an ImageView, and each switch a
         * CompoundButton. Arguments follow the constructor's order, and a missing id makes
         * requireViewById throw IllegalArgumentException.
         */
        fun bind(view: View) = AdvancedOptionsBinding(
            view as ConstraintLayout,
            requireViewById(view, R.id.back_button),
            requireViewById(view, R.id.number_of_flashes_seek_bar),
            requireViewById(view, R.id.number_of_flashes_text),
            requireViewById(view, R.id.flash_alert_switch),
            requireViewById(view, R.id.ringtone_switch),
            requireViewById(view, R.id.vibrate_switch),
            requireViewById(view, R.id.mute_switch),
            requireViewById(view, R.id.timer_switch),
            requireViewById(view, R.id.timer_start_text),
            requireViewById(view, R.id.timer_end_text),
            requireViewById(view, R.id.timer_start_button),
            requireViewById(view, R.id.timer_end_button),
            AdBannerBinding.bind(requireViewById(view, R.id.ad_view)),
        )
    }
}
