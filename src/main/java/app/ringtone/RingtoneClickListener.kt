/*
 * Routes the ringtone screen's clicks by the action code given at construction: 0 goes back, 1
 * opens the ringtone picker once the app may write system settings, 2 speaks the typed text aloud,
 * and any other code saves that text as a ringtone. Every branch logs its click first. Without
 * write-settings permission, both the picker and save branches send the user to this app's system
 * settings page through audioPickLauncher. Otherwise the save branch launches SaveRingtoneTask in
 * the view model's scope, with a RingtoneSaveCallback that reports the outcome.
 */
package app.ringtone

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.example.flashlight.activity.ringtone.RingtoneActivity
import kotlinx.coroutines.launch

class RingtoneClickListener(
    val activity: RingtoneActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val action = this.action
        val activity = this.activity
        when (action) {
            0 -> {
                activity.analyticsManager.logEvent("clicked", "Ringtone_backButton")
                activity.onBackPressed()
            }
            1 -> {
                activity.analyticsManager.logEvent("clicked", "Ringtone_currentRingtoneContainer")
                if (Settings.System.canWrite(activity)) {
                    activity.openRingtonePicker()
                } else {
                    // The package: URI opens the write-settings page for this app alone rather
                    // than the list of all apps.
                    val settingsIntent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                        data = Uri.parse("package:${activity.packageName}")
                    }
                    activity.audioPickLauncher.launch(settingsIntent)
                }
            }
            2 -> {
                activity.analyticsManager.logEvent("clicked", "Ringtone_playButton")
                val text = activity.binding.edtRTInput.text.toString()
                if (text.isNotEmpty()) {
                    val viewModel = activity.viewModel
                    // Speech starts only once the engine reports ready; before that, the click
                    // does nothing. QUEUE_FLUSH drops any speech still queued, so repeated taps
                    // restart playback.
                    if (viewModel.ttsReady.value == true) {
                        viewModel.tts?.speak(text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, "RingtoneTTS")
                    }
                } else {
                    Toast.makeText(activity, "Please enter some text first", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                activity.analyticsManager.logEvent("clicked", "Ringtone_saveButton")
                val text = activity.binding.edtRTInput.text.toString()
                if (text.isEmpty()) {
                    Toast.makeText(activity, "Please enter some text first", Toast.LENGTH_SHORT).show()
                } else if (!Settings.System.canWrite(activity)) {
                    val settingsIntent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                        data = Uri.parse("package:${activity.packageName}")
                    }
                    activity.audioPickLauncher.launch(settingsIntent)
                } else {
                    val viewModel = activity.viewModel
                    // Action 3 selects the callback branch that shows a success or failure toast
                    // for a Boolean result.
                    val callback = RingtoneSaveCallback(activity, 3)
                    // Without the write-settings permission the save is reported as failed right away
                    if (!Settings.System.canWrite(viewModel.context)) {
                        callback.invoke(false)
                    } else {
                        viewModel.viewModelScope.launch(block = SaveRingtoneTask(viewModel, callback, text, null))
                    }
                }
            }
        }
    }
}
