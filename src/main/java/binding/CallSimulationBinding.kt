package binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView

/**
 * View binding of layout 0x7f0d001e, built by hand in CallSimulationActivity.onCreate. The short
 * field names are the ones that screen reads: b answers, c ends the call, f is the root layout.
 */
class CallSimulationBinding(
    val a: ConstraintLayout,
    val b: LottieAnimationView,
    val c: LottieAnimationView,
    val d: View,
    val e: ImageView,
    val f: ConstraintLayout,
    val g: TextView,
    val h: TextView,
)
