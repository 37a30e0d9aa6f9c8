package unnamed

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Reads fields of a JSON error body. */
object ApiAddress {
    fun parse(json: String): JsonObject? = try {
        JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }

    /** The field's text, or "" when the body or the field is missing or not text. */
    fun getString(json: JsonObject?, key: String): String =
        json?.get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
}
