/*
 * Gson deserializer mapping lowercase status strings such as "published" or "account_deleted" to
 * AnnouncementStatus, with OTHER for null or unknown input.
 */
package app.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import ru.telralor.ed.environment.enums.AnnouncementStatus;

public final class AnnouncementStatusDeserializer implements JsonDeserializer<AnnouncementStatus> {
	@Override
public AnnouncementStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		String str = json == null ? null : json.getAsString();
		// A missing element or null string is turned into the empty string, so the lookup below
		// needs no null branch.
		if(str == null) {
			str = "";
		}

		// Keys match exactly: "Published" or "account-deleted" miss and fall to OTHER, and the map
		// is built anew per call.
		AnnouncementStatus announcementStatus = (AnnouncementStatus) MapsKt.mapOf(new Pair[]{TuplesKt.to("published", AnnouncementStatus.PUBLISHED), TuplesKt.to("hidden", AnnouncementStatus.HIDDEN), TuplesKt.to("deleted", AnnouncementStatus.DELETED), TuplesKt.to("banned", AnnouncementStatus.BANNED), TuplesKt.to("account_deleted", AnnouncementStatus.ACCOUNT_DELETED), TuplesKt.to("other", AnnouncementStatus.OTHER)}).get(str);
		return (AnnouncementStatus)(announcementStatus == null ? AnnouncementStatus.OTHER : announcementStatus);
	}
}
