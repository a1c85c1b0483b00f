package sharedbinding

import android.widget.FrameLayout
import android.widget.ImageView
import com.example.flashlight.view.LedTextView

/**
 * View binding of the LED preview (activity_led_preview), built by LedPreviewActivity from the views it
 * looked up. variant and flags are the merged binding's selectors.
 */
class LedPreviewBinding(
    val root: FrameLayout,
    val closeButton: ImageView,
    val ledTextView: LedTextView,
    val variant: Int,
    val flags: Int
)
