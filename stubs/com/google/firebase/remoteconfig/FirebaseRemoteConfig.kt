// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), not served here. Its "server" is a JSON
// object in the file that the system property remoteconfig.file names: a fetch activates that object's values. With no
// such property, or an unreadable file or bad JSON, the fetch completes unsuccessfully and the app keeps its defaults.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

class FirebaseRemoteConfigException(message: String) : FirebaseException(message)

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

class FirebaseRemoteConfig private constructor() {
    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    private var activated = mapOf<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty("remoteconfig.file")
            ?: return Tasks.forException(FirebaseRemoteConfigException("No Remote Config server to fetch from"))
        val fetched = try {
            Json.parseToJsonElement(File(path).readText()).jsonObject
        } catch (e: Exception) {
            return Tasks.forException(FirebaseRemoteConfigException("Remote Config file $path not read: ${e.message}"))
        }
        activated = fetched.mapValues { (_, value) -> if (value is JsonPrimitive && value.isString) value.content else value.toString() }
        return Tasks.forResult(true)
    }

    // A key that no fetch activated holds the static default of its type.
    fun getString(key: String) = activated[key] ?: ""

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance() = shared
    }
}
