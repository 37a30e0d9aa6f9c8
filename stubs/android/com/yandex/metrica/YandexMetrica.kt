// Stand-in for the AppMetrica SDK (no-ops that keep the set values), so the app's code runs without that SDK.
package com.yandex.metrica

import android.app.Application
import android.content.Context

class YandexMetricaConfig private constructor(val apiKey: String) {
    class Builder internal constructor(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        @JvmStatic fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}

object YandexMetrica {
    var config: YandexMetricaConfig? = null
        private set
    var activityAutoTracking = false
        private set

    @JvmStatic fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
    }

    @JvmStatic fun enableActivityAutoTracking(application: Application) {
        activityAutoTracking = true
    }
}
