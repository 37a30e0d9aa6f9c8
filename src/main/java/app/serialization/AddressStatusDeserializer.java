/*
 * Gson deserializer that turns a JSON string into an AddressStatus by exact, case-sensitive lookup
 * among seven uppercase keys, falling back to OTHER for anything unmatched.
 */
package app.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import ru.telralor.ed.environment.enums.AddressStatus;

public final class AddressStatusDeserializer implements JsonDeserializer<AddressStatus> {
	@Override
public AddressStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		String str = json == null ? null : json.getAsString();
		// Null input becomes the empty string, which matches no key and so ends as OTHER.
		if(str == null) {
			str = "";
		}

		// The lookup map is rebuilt on every call; "owner" in lowercase misses and yields OTHER.
		AddressStatus addressStatus = (AddressStatus) MapsKt.mapOf(new Pair[]{TuplesKt.to("OWNER", AddressStatus.OWNER),
							TuplesKt.to("REGISTERED", AddressStatus.REGISTERED),
							TuplesKt.to("LIVES", AddressStatus.LIVES),
							TuplesKt.to("UNOFFICIAL", AddressStatus.UNOFFICIAL),
							TuplesKt.to("OTHER", AddressStatus.OTHER),
							TuplesKt.to("RESIDENCE", AddressStatus.RESIDENCE),
							TuplesKt.to("REGISTRATION", AddressStatus.REGISTRATION)}).get(str);
		return (AddressStatus)(addressStatus == null ? AddressStatus.OTHER : addressStatus);
	}
}
