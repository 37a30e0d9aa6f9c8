// Stand-in for Firebase Crashlytics (logs locally via android.util.Log), so the app's code runs without that SDK.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic fun getInstance() = instance
    }
}
