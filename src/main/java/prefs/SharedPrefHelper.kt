package prefs

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's one preference store ("app_prefs"); MainActivity reads startup_enabled/exit_enabled
 * from the same file directly.
 */
@Singleton
class SharedPrefHelper @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun putInt(value: Int, key: String) = prefs.edit().putInt(key, value).apply()

    fun saveInt(value: Int, key: String) = putInt(value, key)

    // The premium flag: one key, read and written under the names the callers use.
    fun isPremium(): Boolean = prefs.getBoolean("isPremium", false)

    fun isProUser(): Boolean = isPremium()

    fun readProStatus(): Boolean = isPremium()

    fun setPremium(value: Boolean) = putBoolean("isPremium", value)

    fun saveProStatus(value: Boolean) = setPremium(value)
}
