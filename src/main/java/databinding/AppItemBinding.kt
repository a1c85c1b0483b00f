package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of an app row (layout 0x7f0d0064); OptionsAdapter finds the views itself. */
class AppItemBinding(val root: ConstraintLayout, val icon: ImageView, val title: TextView, val check: ImageView)
