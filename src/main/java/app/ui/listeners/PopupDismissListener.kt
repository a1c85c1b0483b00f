/*
 * Undoes the active look that `HomeClickListener` gives the mode card while the blink-pattern
 * popup is open. The card background goes back to `spinner_bg`, the mode text and label go back to
 * `text_primary`, and the icons go back to `mode_divider` and `mode_power`.
 */
package app.ui.listeners

import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.example.flashlight.R
import com.example.flashlight.fragment.Home

/**
 * Restores the mode card styling once the blink-pattern popup menu is
 * dismissed.
 */
class PopupDismissListener(
    val home: Home
) : PopupWindow.OnDismissListener {
    /**
     * Only Home's view binding is touched here. No flashlight or preference state changes when the
     * menu closes.
     */
    override fun onDismiss() {
        (home.binding.modeCard as CardView).background = ContextCompat.getDrawable(
            home.requireContext(),
            R.drawable.spinner_bg
        )
        home.binding.modeText.setTextColor(ContextCompat.getColor(home.requireContext(), R.color.text_primary))
        home.binding.modeLabel.setTextColor(ContextCompat.getColor(home.requireContext(), R.color.text_primary))
        home.binding.modeIcon.setImageResource(R.drawable.mode_divider)
        home.binding.powerIcon.setImageResource(R.drawable.mode_power)
    }
}
