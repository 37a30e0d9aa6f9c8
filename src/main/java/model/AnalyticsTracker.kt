/*
 * Looks up an event's Adjust token and sends it, silently dropping names without a token; the
 * object only forwards.
 */
package model

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

fun trackAdjustEvent(event: String) {
    AdjustEventTokens.tokenFor(event)?.let { token ->
        Adjust.trackEvent(AdjustEvent(token))
    }
}

object AnalyticsTracker {
    fun trackAdjustEvent(event: String) = model.trackAdjustEvent(event)
}
