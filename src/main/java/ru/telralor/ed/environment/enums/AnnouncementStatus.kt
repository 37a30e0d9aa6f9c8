/*
 * Announcement states as Gson reads and writes them: lowercase, with an underscore in
 * account_deleted.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class AnnouncementStatus {
    @SerializedName("published") PUBLISHED,
    @SerializedName("hidden") HIDDEN,
    @SerializedName("deleted") DELETED,
    @SerializedName("banned") BANNED,
    @SerializedName("account_deleted") ACCOUNT_DELETED,
    @SerializedName("other") OTHER
}
