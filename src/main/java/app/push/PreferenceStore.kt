/*
 * Stores strings in a private SharedPreferences file named by nameStore and, after each write,
 * notifies the listener kept for that key, if any.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences

open class PreferenceStore(context: Context, nameStore: String) {
    private val preferences: SharedPreferences = context.getSharedPreferences(nameStore, Context.MODE_PRIVATE)
    private val listeners = HashMap<String, ChangeListener?>()

    private fun notifyListeners(key: String, value: Any?) {
        if (listeners[key] != null) listeners[key]?.onValueChanged(key, value)
    }

    fun getString(key: String, defValue: String): String? {
        return preferences.getString(key, defValue)
    }

    interface ChangeListener {
        fun onValueChanged(key: String, value: Any?)
    }

    @Synchronized
    fun putString(key: String, value: String) {
        // commit() writes synchronously, so the listener sees the value already stored.
        preferences.edit().putString(key, value).commit()
        notifyListeners(key, value)
    }
}
