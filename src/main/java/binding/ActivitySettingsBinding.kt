/*
 * Holds the settings screen's views, found by id once: five toggles, each with the text beside it,
 * the language text, and five rows. Snake_case ids map to camelCase fields, for example
 * R.id.sound_switch to soundSwitch.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R

/** View binding of R.layout.activity_settings: the switches with their on/off labels and the rows. */
class ActivitySettingsBinding(
    val root: ConstraintLayout,
    val actionIcon: View,
    val soundSwitch: CompoundButton,
    val soundText: TextView,
    val notificationCheckBox: CompoundButton,
    val notificationText: TextView,
    val startupCheckBox: CompoundButton,
    val startupText: TextView,
    val exitCheckBox: CompoundButton,
    val exitText: TextView,
    val darkThemeSwitch: CompoundButton,
    val themeText: TextView,
    val row1: View,
    val languageText: TextView,
    val row2: View,
    val row3: View,
    val row4: View,
    val row5: View,
) {
    companion object {
        /**
         * With the default arguments the view is created with no parent; a given parent supplies
         * the root's layout params.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_settings, parent, attach))

        /**
         * The toggles are typed as CompoundButton, so the layout may use either a switch or a
         * check box for each. Arguments are positional, so a new view needs a field and an
         * argument at the same place. A missing id throws IllegalArgumentException.
         */
        fun bind(view: View) = ActivitySettingsBinding(
            view as ConstraintLayout,
            requireViewById(view, R.id.action_icon),
            requireViewById(view, R.id.sound_switch),
            requireViewById(view, R.id.sound_text),
            requireViewById(view, R.id.notification_check_box),
            requireViewById(view, R.id.notification_text),
            requireViewById(view, R.id.startup_check_box),
            requireViewById(view, R.id.startup_text),
            requireViewById(view, R.id.exit_check_box),
            requireViewById(view, R.id.exit_text),
            requireViewById(view, R.id.dark_theme_switch),
            requireViewById(view, R.id.theme_text),
            requireViewById(view, R.id.row1),
            requireViewById(view, R.id.language_text),
            requireViewById(view, R.id.row2),
            requireViewById(view, R.id.row3),
            requireViewById(view, R.id.row4),
            requireViewById(view, R.id.row5),
        )
    }
}
