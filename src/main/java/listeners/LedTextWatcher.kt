package listeners

import android.text.Editable
import android.text.TextWatcher
import com.example.flashlight.activity.led.LedLightActivity

/** Shows the typed text on the LED view; an empty text falls back to the view's default message. */
class LedTextWatcher(val activity: LedLightActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.ledTextView?.ledText = s?.toString() ?: ""
    }
}
