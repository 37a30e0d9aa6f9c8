package model

import com.my.tracker.MyTracker

/**
 * Forwards to MyTracker; pairs is null when there are no parameters.
 */
fun trackEvent(eventName: String, pairs: Map<String, String>? = null) {
    MyTracker.trackEvent(eventName, pairs)
}

/** The MyTracker events under the object name some callers use. */
object Analytics2 {
    fun trackEvent(eventName: String, pairs: Map<String, String>? = null) = model.trackEvent(eventName, pairs)
}
