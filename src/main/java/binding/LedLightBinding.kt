package binding

import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.flashlight.view.LedTextView
import databinding.AdBannerBinding

/** View binding of the LED editor (activity_led_light), built by LedLightActivity from the views it looked up. */
class LedLightBinding(
    val root: ConstraintLayout,
    val backButton: ImageView,
    val previewButton: ImageView,
    val ledTextInput: EditText,
    val colorSeekBar: SeekBar,
    val adBanner: AdBannerBinding,
    val ledSizeSeekBar: SeekBar,
    val ledSpaceSeekBar: SeekBar,
    val textSizeSeekBar: SeekBar,
    val ledTextView: LedTextView,
    val ledSizeValue: TextView,
    val ledSpaceValue: TextView,
    val textSizeValue: TextView
)
