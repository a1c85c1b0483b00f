/*
 * Wraps the splash layout's root, with no child views looked up.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.flashlight.R

/** View binding of R.layout.activity_start, the splash screen. */
class ActivityStartBinding(val root: ConstraintLayout) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_start, parent, attach))

        /**
         * Only the root's type is checked; any other root type throws ClassCastException.
         */
        fun bind(view: View) = ActivityStartBinding(view as ConstraintLayout)
    }
}
