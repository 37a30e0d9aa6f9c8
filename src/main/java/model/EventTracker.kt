/*
 * Sends one event to three trackers, and the optional map reaches only the two trackEvent calls.
 */
package model

fun track(event: String, map: Map<String, String>?=null) {
    AnalyticsTracker.trackAdjustEvent(event)
    Analytics.trackEvent(event, map)
    Analytics2.trackEvent(event, map)
}

object EventTracker {
    fun track(event: String, map: Map<String, String>? = null) = model.track(event, map)
}
