/*
 * Holds the ringtone screen's state: whether text-to-speech is ready, the current ringtone name,
 * and whether a ringtone is being built. Each is a mutable LiveData with a read-only view. The
 * name is restored from private preferences on creation and written back, with the URI, by
 * saveRingtone. The speech engine reports back through onInit, which sets readiness from a
 * default-locale language check. The engine is shut down in onCleared.
 */
package app.ringtone

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import com.example.flashlight.activity.ringtone.RingtoneActivity
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class RingtoneViewModel @Inject constructor(@ApplicationContext val context: Context) : ViewModel(), android.speech.tts.TextToSpeech.OnInitListener {

    /**
     * The mutable fields stay public because the ringtone-creation coroutine sets them directly;
     * observers should use the read-only views.
     */
    val ttsReady = MutableLiveData<Boolean>()
    val isTtsReady: LiveData<Boolean> = ttsReady
    val ringtoneName = MutableLiveData<String>()
    val currentRingtoneName: LiveData<String> = ringtoneName
    val creatingRingtone = MutableLiveData<Boolean>()
    val isCreatingRingtone: LiveData<Boolean> = creatingRingtone

    private val prefs: SharedPreferences = context.getSharedPreferences("ringtone_prefs", Context.MODE_PRIVATE)
    /**
     * Passing this as the listener means onInit runs once the engine has started, so readiness
     * stays unset until then.
     */
    val tts: android.speech.tts.TextToSpeech = android.speech.tts.TextToSpeech(context, this)

    init {
        ringtoneName.value = prefs.getString("ringtone_name", "Default Ringtone") ?: "Default Ringtone"
    }

    /**
     * Stops any speech and frees the engine; tts cannot be used after this.
     */
    override fun onCleared() {
        tts.stop()
        tts.shutdown()
    }

    fun saveRingtone(uri: Uri?, name: String) {
        try {
            if (uri != null) {
                // Verify the URI is accessible
                val ringtone = android.media.RingtoneManager.getRingtone(context, uri)
                // If RingtoneManager cannot open the URI, preferences stay untouched and the name
                // shows Default Ringtone.
                if (ringtone != null) {
                    val editor = prefs.edit()
                    editor.putString("ringtone_uri", uri.toString())
                    editor.putString("ringtone_name", name)
                    editor.apply()
                    ringtoneName.value = name
                } else {
                    ringtoneName.value = "Default Ringtone"
                }
            } else {
                // A null URI drops the stored URI but still saves the given name.
                val editor = prefs.edit()
                editor.remove("ringtone_uri")
                editor.putString("ringtone_name", name)
                editor.apply()
                ringtoneName.value = name
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ringtoneName.value = "Default Ringtone"
        }
    }

    fun setRingtoneName(name: String) {
        ringtoneName.value = name
    }

    /** Setting the default ringtone needs the write-settings permission. */
    fun hasPermission(context: Context) = Settings.System.canWrite(context)

    /** Opens the write-settings screen; its return goes to RingtoneResultListener action 0. */
    fun requestPermission(activity: RingtoneActivity) {
        activity.audioPickLauncher.launch(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}")))
    }

    /** Checks the engine's default language again; says so when speech is still unavailable. */
    fun checkTtsAvailability(context: Context) {
        // Reuses onInit with a forced SUCCESS, so only the language check decides readiness.
        onInit(android.speech.tts.TextToSpeech.SUCCESS)
        if (ttsReady.value != true) Toast.makeText(context, "Text to speech is not available", Toast.LENGTH_SHORT).show()
    }

    override fun onInit(status: Int) {
        if (status == android.speech.tts.TextToSpeech.SUCCESS) {
            val result = tts.setLanguage(java.util.Locale.getDefault())
            // Any other result, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, counts as ready.
            ttsReady.value = result != android.speech.tts.TextToSpeech.LANG_MISSING_DATA && result != android.speech.tts.TextToSpeech.LANG_NOT_SUPPORTED
        } else {
            ttsReady.value = false
        }
    }
}
