/*
 * Wraps one FirebaseAnalytics instance, taken from the application context, in a Hilt singleton.
 * Each event is sent with its text under one "value" parameter. Code that Hilt does not inject
 * reaches the same singleton through the entry point below.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import javax.inject.Singleton

/** Logs the app's events ("opened"/"clicked" with the screen or control) to Firebase Analytics. */
@Singleton
class AnalyticsManager @Inject constructor(@ApplicationContext context: Context) {
    /**
     * getInstance is called once per manager, so every logEvent goes through this one instance.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logEvent(event: String, value: String) {
        // Every event carries exactly one parameter: logEvent("opened", "settings") sends event
        // "opened" with value="settings".
        firebaseAnalytics.logEvent(event, Bundle().apply { putString("value", value) })
    }

    /** Where nothing injects it: AnalyticsManager.instance.tracker(context) gives the app's one. */
    companion object instance {
        /**
         * fromApplication resolves the application's SingletonComponent, so any Context that
         * reaches the Application returns the same instance that Hilt injects.
         */
        fun tracker(context: Context): AnalyticsManager =
            EntryPointAccessors.fromApplication(context, Accessor::class.java).analyticsManager()
    }

    /**
     * Hilt generates this interface's implementation inside SingletonComponent.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Accessor {
        fun analyticsManager(): AnalyticsManager
    }
}
