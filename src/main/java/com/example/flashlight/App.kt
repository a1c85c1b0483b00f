/*
 * Keeps the application-wide setup: it stores the application context in a companion field, runs
 * the startup initializer with a purchase callback, and reapplies a saved app language. The two
 * purchase fields hold billing results on the application object. restartApp relaunches the
 * launcher activity in a new task and then ends the current process.
 */
package com.example.flashlight

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.purchases.PurchaseRecord
import app.subscriptions.SubscriptionRecord
import config.StartupOptions
import app.listeners.PurchaseCallback
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import prefs.SharedPrefHelper
import startup.StartupBuilder

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    @Inject
    lateinit var sharePrefs: SharedPrefHelper

    // Set by the one-time and the subscription billing listeners; either one owned keeps premium on.
    var oneTimePurchase: PurchaseRecord? = null
    var subscriptionPurchase: SubscriptionRecord? = null

    companion object {
        /**
         * This is lateinit, so reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()

        // It is assigned before the startup initializer runs, so code reached from that call can
        // already read App.appContext.
        appContext = applicationContext

        StartupBuilder(23).initialize(
            this,
            PurchaseCallback(
                this, 0
            ),
            StartupOptions(0, 0, 0)
        )

        val code = sharePrefs.getString("LANGUAGE_CODE", "")
        // A missing or empty stored code leaves the system locale in effect. For example, a stored
        // "fr" becomes the app locale.
        if (!code.isNullOrEmpty()) {
            // forLanguageTags also accepts a comma-separated list of tags, such as "en-US,fr", in
            // priority order.
            val localeList = LocaleListCompat.forLanguageTags(code)
            AppCompatDelegate.setApplicationLocales(localeList)
            android.util.Log.d("LanguageState", "Restored locale: ${localeList.toLanguageTags()}")
        }
    }

    val logTag = "App"

    fun restartApp() {
        val ctx = applicationContext
        // This returns null when the package has no launcher activity, which the else branch
        // handles.
        val launchIntent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)

        if (launchIntent != null) {
            // Only set NEW_TASK + CLEAR_TASK here
            launchIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )

            Log.d("relaunch:","relaunch")

            ctx.startActivity(launchIntent)
            // The launch is handed to the system before the process is killed. The new task then
            // starts in a fresh process, where onCreate rebuilds all in-memory state, including
            // these fields.
            Process.killProcess(Process.myPid())
        } else {
            val msg = "Failed to get launch intent for package: ${ctx.packageName}"
            Log.e(logTag, msg)
            Toast.makeText(ctx, "Failed to relaunch app. Please restart manually.", Toast.LENGTH_SHORT).show()
        }
    }
}
