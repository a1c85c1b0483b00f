/*
 * Handles three click actions on the language screen, chosen by actionType: 0 confirms the exit
 * dialog and closes the whole task, 1 dismisses the dialog, and any other value applies the chosen
 * language. Applying it saves the choice to preferences and sets the AppCompat application locale.
 * It then returns the language name as the activity result, logs analytics and picks a navigation
 * path from the launching intent and stored flags.
 */
package app.callbacks

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import model.LanguageItem
import com.example.flashlight.R
import com.example.flashlight.activity.OnBoard
import com.example.flashlight.activity.SelectLanguageActivity

class LanguageClickListener(
    private val activity: SelectLanguageActivity,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {

        when (actionType) {
            0 -> {
                activity.analyticsManager.logEvent("clicked", "exit_dialog_ok")
                activity.exitDialog.dismiss()
                activity.finishAffinity()
            }

            1 -> {
                activity.analyticsManager.logEvent("clicked", "exit_dialog_cancel")
                activity.exitDialog.dismiss()
            }

            else -> {

                // The cast is to a nullable type, so an empty selection reaches the toast below; a
                // selection of any other type would throw a ClassCastException.
                val selected = activity.adapter.selection as LanguageItem?

                if (selected == null) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.please_select_a_language),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Save language preference
                activity.sharedPrefHelper.putInt(selected.id, "LANGUAGE_ID")
                activity.sharedPrefHelper.putString("LANGUAGE_CODE", selected.code)

                // forLanguageTags takes BCP 47 tags such as "fr" or "pt-BR", and
                // setApplicationLocales applies them to the whole app, which can recreate running
                // activities.
                val appLocale = LocaleListCompat.forLanguageTags(selected.code)
                AppCompatDelegate.setApplicationLocales(appLocale)

                // Return result
                Log.d("bsbsbs", "return")
                val resultIntent = Intent().apply {
                    putExtra("extra_language", selected.name)
                }

                // The result is set before finish so the caller receives RESULT_OK with the
                // language name under extra_language.
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
                activity.finish()

                Log.d("finish", Unit.toString())

                // Reads the locales back after setting them, to log which tags are now in effect.
                val appLocales = AppCompatDelegate.getApplicationLocales()

                Log.d(
                    "LanguageState",
                    "App locale: ${appLocales.toLanguageTags()}"
                )

                activity.analyticsManager.logEvent("clicked", "btn_done_language")

                activity.analyticsManager.logEvent(
                    "clicked",
                    "selected_language_${selected.code}"
                )

                Log.d("navigate", "calling navigate")

                // Navigation logic
                when {

                    // Opened from settings, the screen only closes and returns there, skipping
                    // onboarding.
                    activity.intent.getBooleanExtra(
                        "isFromSettings",
                        false
                    ) -> {
                        activity.finish()
                    }

                    // IS_FIRST_TIME defaults to true when it was never written, so a fresh
                    // install, or a forced onboarding, opens OnBoard and records that a language
                    // has been chosen.
                    activity.sharedPrefHelper.getBoolean("IS_FIRST_TIME", true) || activity.showOnBoardEveryTime -> {

                        activity.startActivity(
                            Intent(activity, OnBoard::class.java)
                        )

                        activity.sharedPrefHelper.putBoolean(
                            "IS_LANGUAGE_SELECTED",
                            true
                        )

                        activity.finish()
                    }

                    else -> {
                        activity.finish()
                    }
                }
            }
        }
    }
}
