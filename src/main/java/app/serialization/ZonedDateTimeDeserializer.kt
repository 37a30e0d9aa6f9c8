/*
 * Lets Gson read a JSON string into a PollDate by trying two formats in order: first a date parsed
 * by DateTimeUtils and placed in the system default zone, then an ISO zoned date-time. Text that
 * matches neither yields null.
 */
package app.serialization

import app.ui.util.DateTimeUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import time.DefaultZone
import model.PollDate
import org.threeten.bp.format.DateTimeFormatter
import java.lang.reflect.Type

/** Десериализатор Gson для Poll даты в двух необходимых вариантах, с зоной и без */
class ZonedDateTimeDeserializer : JsonDeserializer<PollDate> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PollDate? =
        json.asJsonPrimitive.asString.let { dateString ->
            try {
                // The first format carries no zone, so DefaultZone.systemDefault() supplies one.
                PollDate.of(
                    DateTimeUtils.parseLocalDate(dateString).toLocalDateTime(),
                    DefaultZone.systemDefault()
                )
            } catch (e: Exception) {
                // Any exception from the first attempt falls through here, not only parse errors.
                try {
                    PollDate.parse(dateString, DateTimeFormatter.ISO_ZONED_DATE_TIME)
                } catch (ignored: Exception) {
                    // Returning null lets an unreadable date leave the value null instead of
                    // failing the whole document.
                    null
                }
            }
        }

}
