/*
 * Gson deserializer that maps lowercase complaint strings to ComplaintReason, defaulting to OTHER
 * when the input is null or not one of the five keys.
 */
package app.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import ru.telralor.ed.environment.enums.ComplaintReason;

public final class ComplaintReasonDeserializer implements JsonDeserializer<ComplaintReason> {
	@Override
public ComplaintReason deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		String str = json == null ? null : json.getAsString();
		// Null becomes empty text, which no key matches.
		if(str == null) {
			str = "";
		}

		// The key "prohibited content" uses a space, so "prohibited_content" resolves to OTHER.
		ComplaintReason complaintReason = (ComplaintReason) MapsKt.mapOf(new Pair[]{TuplesKt.to("spam", ComplaintReason.SPAM), TuplesKt.to("insult", ComplaintReason.INSULT), TuplesKt.to("prohibited content", ComplaintReason.PROHIBITED_CONTENT), TuplesKt.to("fraud", ComplaintReason.FRAUD), TuplesKt.to("other", ComplaintReason.OTHER)}).get(str);
		return (ComplaintReason)(complaintReason == null ? ComplaintReason.OTHER : complaintReason);
	}

}
