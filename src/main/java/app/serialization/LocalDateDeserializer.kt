/*
 * Lets Gson read a JSON string into a LocalDate, parsing it with DateTimeUtils' safe parser and
 * its year-first, date-only formatter.
 */
package app.serialization

import app.ui.util.DateTimeUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.threeten.bp.LocalDate
import java.lang.reflect.Type

class LocalDateDeserializer : JsonDeserializer<LocalDate> {

    /**
     * Gson's asJsonPrimitive throws if the element is an object or array, so only primitive values
     * reach the parser.
     */
    override fun deserialize(
        json: JsonElement,
        type: Type,
        context: JsonDeserializationContext
    ): LocalDate =
        json.asJsonPrimitive.asString.let { dateString ->
            DateTimeUtils.parseLocalDateSafe(
                dateString,
                DateTimeUtils.dtfOnlyDateFirstYear
            )
        }

}
