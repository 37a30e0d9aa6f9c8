package model

import com.yandex.metrica.YandexMetrica

/**
 * Screen and tap events for AppMetrica, under the names the screens call.
 */
object Analytics {
    fun logEvent(event: String, params: Map<String, Any?>? = null) = YandexMetrica.reportEvent(event, params)

    fun trackEvent(event: String, params: Map<String, Any?>? = null) = logEvent(event, params)

    fun track(event: String, params: Map<String, Any?>? = null) = logEvent(event, params)

    fun sendEvent(event: String) = logEvent(event)

    fun log(event: String) = logEvent(event)
}
