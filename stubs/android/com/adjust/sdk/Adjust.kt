// Stand-in for the Adjust SDK (no-ops, nothing leaves the machine), so the app's code runs without that SDK.
package com.adjust.sdk

import android.content.Context

object Adjust {
    @JvmStatic fun onCreate(config: AdjustConfig) {}
    @JvmStatic fun onResume() {}
    @JvmStatic fun onPause() {}
    @JvmStatic fun trackEvent(event: AdjustEvent) {}
}

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var logLevel: LogLevel? = null
        private set

    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }

    companion object {
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}

class AdjustEvent(val eventToken: String)

enum class LogLevel { SUPRESS }

object AdjustFactory {
    @JvmStatic fun setBaseUrl(url: String) {}
    @JvmStatic fun setGdprUrl(url: String) {}
}
