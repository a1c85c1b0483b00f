// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served here: reports go to the device log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "Non-fatal exception recorded", throwable)
    }

    fun log(message: String) {
        Log.i("FirebaseCrashlytics", message)
    }

    companion object {
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance() = shared
    }
}
