/*
 * Keeps TrueTime initialised from the configured NTP host. Construction registers a connectivity
 * receiver, and each broadcast that does not report lost connectivity calls syncTimeIfNeeded. That
 * method starts an IO coroutine only while TrueTime is uninitialised, so broadcasts after a
 * success do nothing.
 */
package model

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.instacart.library.truetime.TrueTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectivityTimeSync(application: Application) {
    init {
        registerConnectivityReceiver(application)
    }

    private fun registerConnectivityReceiver(context: Context?) {
        val connectivityIntentFilter = IntentFilter()
        connectivityIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context?.registerReceiver(ConnectivityReceiver(), connectivityIntentFilter)
    }

    fun syncTimeIfNeeded() {
        if (!TrueTime.isInitialized()) {
            CoroutineScope(Dispatchers.IO).launch {
                // Failures are dropped and TrueTime stays uninitialised, so the next connectivity
                // broadcast or direct call tries again.
                try {
                    TrueTime.build().withNtpHost(api.ServerSettings.ntpHost).initialize()
                } catch (e: Exception) {
                    // Ignore exception
                }
            }
        }
    }

    private inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without extras are skipped, and a missing no-connectivity flag reads as
            // false, so the sync runs.
            val extras = intent.extras ?: return
            if (!extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                syncTimeIfNeeded()
            }
        }
    }

}
