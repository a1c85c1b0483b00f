/*
 * Answers questions about the device from the context's current configuration and the connectivity
 * service, reading them fresh on each call with nothing cached. All the locale helpers go through
 * the first locale of the configuration's list, and several are plain aliases of one another.
 */
package utils

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.util.Locale

/** Device state the screens and ad loaders ask for: night mode, network, locale, orientation. */
object DeviceUtils {
    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network gives null capabilities, so having no network returns false
        // instead of throwing.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Index 0 is the user's top preferred locale.
     */
    private fun locale(context: Context): Locale = context.resources.configuration.locales[0]

    fun getCountryCode(context: Context): String = locale(context).country

    fun getCountry(context: Context): String = getCountryCode(context)

    fun getLanguage(context: Context): String = locale(context).language

    fun getLanguageCode(context: Context): String = getLanguage(context)

    fun getLanguageName(context: Context): String = locale(context).displayLanguage

    /**
     * toLanguageTag gives a BCP 47 tag, such as en-US, unlike the separate country and language
     * parts.
     */
    fun getLocaleCode(context: Context): String = locale(context).toLanguageTag()

    /**
     * Any orientation other than landscape, including an undefined one, reads as portrait.
     */
    fun getOrientationMode(context: Context): String =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
}
