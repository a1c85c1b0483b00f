/*
 * Dispatches settings-screen clicks by type: back, language change, share, privacy policy, more
 * apps and rate us, with any other value toggling the theme. Most cases log an analytics event and
 * start an outside activity through an intent. The theme case stops the flashlight, saves the
 * switch state under ThemePrefs, sets the night mode and updates the label.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.example.flashlight.R
import com.example.flashlight.activity.SelectLanguageActivity
import com.example.flashlight.activity.SettingsActivity

class SettingsClickListener(
    private val activity: SettingsActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {

        when (type) {

            0 -> {
                activity.analyticsManager.logEvent("clicked", "back_button")
                activity.onBackPressedDispatcher.onBackPressed()
            }

            1 -> {
                activity.analyticsManager.logEvent("clicked", "btn_change_language")

                val intent = Intent(activity, SelectLanguageActivity::class.java)
                // With isFromSettings set, the language screen only finishes after a choice and
                // skips the onboarding path.
                intent.putExtra("isFromSettings", true)
                activity.startActivity(intent)
            }

            5 -> {
                activity.analyticsManager.logEvent("clicked", "btn_rate_us")

                val packageName = activity.packageName

                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: Exception) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }

            4 -> {
                activity.analyticsManager.logEvent("clicked", "btn_more_apps")

                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                    )
                )
            }

            3 -> {
                activity.analyticsManager.logEvent("clicked", "btn_privacy_policy")

                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://company.example/privacy-policy/")
                    )
                )
            }

            2 -> {
                activity.analyticsManager.logEvent("clicked", "btn_share_app")

                val packageName = activity.packageName

                // The string resource is joined straight to the URL, so any space or separator
                // must come from the resource text.
                val shareMessage =
                    activity.getString(R.string.check_out_this_amazing_app) +
                            "https://play.google.com/store/apps/details?id=$packageName"

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                    putExtra(Intent.EXTRA_TEXT, shareMessage)
                }

                // createChooser always shows the chooser, titled "Share via", instead of going to
                // a default target.
                activity.startActivity(Intent.createChooser(shareIntent, "Share via"))
            }

            else -> {
                activity.analyticsManager.logEvent("clicked", "btn_change_theme")

                val repository = activity.flashlightManager

                // Cancelling callbacks, turning off and clearing flashOn happen together under the
                // manager's lock; the two mode flags are cleared after it, outside the lock.
                synchronized(repository.lock) {
                    repository.cancelCallbacks()
                    repository.turnOff()
                    repository.flashOn = false
                }

                repository.continuousMode = false
                repository.blinkMode = false

                // A switch toggles before its click listener runs, so isChecked is already the
                // newly chosen state.
                val isChecked = activity.binding.darkThemeSwitch.isChecked

                activity
                    .getSharedPreferences("ThemePrefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isDarkTheme", isChecked)
                    .apply()

                // 2 and 1 are the values of AppCompatDelegate.MODE_NIGHT_YES and MODE_NIGHT_NO;
                // changing the mode recreates started activities.
                AppCompatDelegate.setDefaultNightMode(if (isChecked) 2 else 1)

                activity.binding.themeText.text =
                    activity.getString(
                        if (isChecked) R.string.dark else R.string.light
                    )
            }
        }
    }
}
