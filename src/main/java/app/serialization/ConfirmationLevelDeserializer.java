/*
 * Gson deserializer that maps the exact strings FULL, STANDARD and BASIC to ConfirmationLevel; any
 * other or null input yields BASIC rather than an error.
 */
package app.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import ru.telralor.ed.environment.enums.ConfirmationLevel;

public final class ConfirmationLevelDeserializer implements JsonDeserializer<ConfirmationLevel> {
	@Override
public ConfirmationLevel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		String str = json == null ? null : json.getAsString();
		if(str == null) {
			str = "";
		}

		ConfirmationLevel confirmationLevel = (ConfirmationLevel) MapsKt.mapOf(new Pair[]{TuplesKt.to("FULL", ConfirmationLevel.FULL), TuplesKt.to("STANDARD", ConfirmationLevel.STANDARD), TuplesKt.to("BASIC", ConfirmationLevel.BASIC)}).get(str);
		// Unlike the other status deserializers here, the fallback is the lowest level, BASIC, so
		// "full" in lowercase becomes BASIC.
		return (ConfirmationLevel)(confirmationLevel == null ? ConfirmationLevel.BASIC : confirmationLevel);
	}

}
