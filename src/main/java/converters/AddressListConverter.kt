/*
 * Stores a list of addresses as a JSON string with Gson and reads it back; null stays null in both
 * directions.
 */
package converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

class AddressListConverter {
    fun toDatabaseValue(value: List<AddressResponse>?): String? = value?.let { Gson().toJson(it) }

    fun fromDatabaseValue(value: String?): List<AddressResponse>? =
        value?.let { Gson().fromJson(it, object : TypeToken<List<AddressResponse>>() {}.type) }
}
