/*
 * Timber tree that sends only error-priority log calls carrying a throwable to Crashlytics as
 * recorded exceptions and drops everything else.
 */
package model

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.ERROR && t != null) {
            val instance = FirebaseCrashlytics.getInstance()
            instance.recordException(t)
        }
    }
}
