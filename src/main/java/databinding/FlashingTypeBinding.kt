package databinding

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton

/**
 * View binding of layout 0x7f0d0022, built by hand in FlashingTypeActivity.onCreate. One field per
 * view: the back icon is startButton, the type row is stopButton, the test button is settingsButton.
 */
class FlashingTypeBinding(
    val root: ConstraintLayout,
    typeLabel: TextView,
    val startButton: ImageView,
    val stopButton: ConstraintLayout,
    val typeText: TextView,
    typeHint: TextView,
    val adBanner: AdBannerBinding,
    val gapValueText: TextView,
    val gapSeekBar: SeekBar,
    gapLayout: ConstraintLayout,
    val settingsButton: MaterialButton,
    titleText: TextView,
    toolbarLayout: ConstraintLayout,
)
