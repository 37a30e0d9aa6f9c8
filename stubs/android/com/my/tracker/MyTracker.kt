// Stand-in for the MyTracker SDK (no-ops that keep the set values), so the app's code runs without that SDK.
package com.my.tracker

import android.app.Application

class MyTrackerConfig internal constructor() {
    var isTrackingLaunchEnabled = false
    var forcingPeriod = 0
    var proxyHost: String? = null
        private set

    fun setProxyHost(host: String) {
        proxyHost = host
    }
}

object MyTracker {
    private val trackerConfig = MyTrackerConfig()
    var sdkKey: String? = null
        private set

    @JvmStatic fun getTrackerConfig() = trackerConfig

    @JvmStatic fun initTracker(sdkKey: String, application: Application) {
        this.sdkKey = sdkKey
    }

    @JvmStatic fun trackEvent(name: String, params: Map<String, String>?) {}
}
