package databinding

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * View binding of the colour-light screen (activity_color_test), built by ColorTestActivity from
 * the views it looked up. The root is passed twice (as root and as the layout slot).
 */
class ColorTestBinding(
    val root: ConstraintLayout,
    val headerIcon: ImageView,
    val colorFrame: ConstraintLayout,
    val colorSeekBar: SeekBar,
    val adBanner: AdBannerBinding,
    val playPauseButton: ImageView,
    val rootLayout: ConstraintLayout,
    val colorLayout: ConstraintLayout,
    val patternButton: ImageView,
    val stopButton: ImageView,
    val titleText: TextView,
    val toolbarLayout: ConstraintLayout
)
