/*
 * Swaps the adapter contents with auto-notify off, so listeners get one change notice instead of
 * one per step.
 */
package app.ui.util

import android.widget.ArrayAdapter

fun <T> ArrayAdapter<T>.replaceAll(items: List<T>) {
    setNotifyOnChange(false)
    clear()
    addAll(items)
    notifyDataSetChanged()
}
