package holder

import androidx.transition.TransitionSet

/**
 * A transition set whose duration is given as a plain int (a resolved resource value) and whose
 * ordering reads as a property.
 */
abstract class TextHolder : TransitionSet() {

    @get:JvmName("orderingValue")
    @set:JvmName("orderingValue")
    var ordering: Int
        get() = getOrdering()
        set(value) {
            setOrdering(value)
        }

    /** Sets the duration, in milliseconds, of this set and of each transition in it. */
    fun setTextColor(durationMs: Int) {
        setDuration(durationMs.toLong())
    }
}
