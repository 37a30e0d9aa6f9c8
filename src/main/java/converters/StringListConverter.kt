/*
 * Stores a string list as a JSON array with Gson; null stays null both ways.
 */
package converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListConverter {
    fun toDatabaseValue(value: List<String>?): String? = value?.let { Gson().toJson(it) }

    fun fromDatabaseValue(value: String?): List<String>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<String>>() {}.type) }
}
