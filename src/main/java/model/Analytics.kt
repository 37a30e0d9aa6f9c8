package model

import com.my.tracker.MyTracker

/**
 * Screen and tap events, under the names the screens call; sent to MyTracker.
 */
object Analytics {
    fun logEvent(event: String, params: Map<String, Any?>? = null) =
        MyTracker.trackEvent(event, params?.mapValues { it.value?.toString().orEmpty() })

    fun trackEvent(event: String, params: Map<String, Any?>? = null) = logEvent(event, params)

    fun track(event: String, params: Map<String, Any?>? = null) = logEvent(event, params)

    fun sendEvent(event: String) = logEvent(event)

    fun log(event: String) = logEvent(event)
}
