package binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.slider.Slider

/**
 * View binding of R.layout.layout_home, built by hand in Home.onCreateView (arguments in id
 * order). HomeClickListener and the popup listeners reach the same fields through home.binding.
 */
class FragmentHomeBinding(
    val root: ConstraintLayout,
    val btnBlinkMode: ImageView,
    val btnHearing: CardView,
    val btnReddish: LinearLayout,
    val degreeValue: TextView,
    val btnFlashMode: ImageView,
    val btnPower: ImageView,
    val fileManager: LinearLayout,
    val slider: Slider,
    val modeLabel: TextView,
    val modeCard: CardView,
    val modeText: TextView,
    val presetPattern: ConstraintLayout,
    val btnSound: ImageView,
    val fullScreenLayout: LinearLayout,
    val btnVibration: ImageView,
    compassLayout: ConstraintLayout,
    controlsLayout: ConstraintLayout,
    val dial: ImageView,
    modesLayout: LinearLayout,
    speedSlider: Slider,
    val modeIcon: ImageView,
    val powerIcon: ImageView,
    blinkLabel: TextView,
)
