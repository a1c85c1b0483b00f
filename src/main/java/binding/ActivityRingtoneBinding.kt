/*
 * Holds the ringtone screen's views, found by id once. The native slot tlRTNative is bound as a
 * nested AdBannerBinding.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R
import databinding.AdBannerBinding

/** View binding of R.layout.activity_ringtone (the TTS ringtone screen). */
class ActivityRingtoneBinding(
    val root: ConstraintLayout,
    val ctlRTBack: View,
    val edtRTInput: EditText,
    val playButton: View,
    val ctlRTCreateRingtone: View,
    val ctlRTSelectFM: View,
    val ctlRTDefaultSound: View,
    val pbRT: ProgressBar,
    val tlRTNative: AdBannerBinding,
) {
    companion object {
        /**
         * No parent is given, so the caller must attach root, as setContentView does.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_ringtone, null, false))

        /**
         * Each id must exist in the layout, or requireViewById throws. The root must be a
         * ConstraintLayout, and each view must match its field's type, such as EditText for
         * edtRTInput.
         */
        fun bind(view: View) = ActivityRingtoneBinding(
            view as ConstraintLayout,
            requireViewById(view, R.id.ctlRTBack),
            requireViewById(view, R.id.edtRTInput),
            requireViewById(view, R.id.playButton),
            requireViewById(view, R.id.ctlRTCreateRingtone),
            requireViewById(view, R.id.ctlRTSelectFM),
            requireViewById(view, R.id.ctlRTDefaultSound),
            requireViewById(view, R.id.pbRT),
            AdBannerBinding.bind(requireViewById(view, R.id.tlRTNative)),
        )
    }
}
