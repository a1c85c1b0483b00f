/*
 * Shows a list dialog of two fixed labels and passes the tapped label, as a String, to
 * onTypeSelected.
 */
package app.ui.listeners

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.flashlight.R

/** Lists the flashing types; the one picked goes to onTypeSelected (CallbackDispatcher mode 1). */
class ChooseTypeDialog : DialogFragment() {
    var onTypeSelected: ((Any) -> Any?)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The labels are hard-coded, and the click index picks the same string.
        val types = arrayOf("Continuous", "Remix")
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.flashing_type)
            .setItems(types) { _, which -> onTypeSelected?.invoke(types[which]) }
            .create()
    }
}
