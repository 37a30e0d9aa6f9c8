// Stand-in for Play Core's Task (already complete when made), so the app's code runs without Play Core.
package com.google.android.play.core.tasks

/** g() = isSuccessful. Listeners run at once, since the task is already complete. */
class Task<T> internal constructor(private val successful: Boolean, val result: T?) {
    fun g() = successful

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> = apply { listener(this) }
}
