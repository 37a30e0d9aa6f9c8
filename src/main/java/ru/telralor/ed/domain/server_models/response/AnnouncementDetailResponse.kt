/*
 * Models the JSON returned for a single announcement, read through Gson using the SerializedName
 * keys. The outer object holds one Data under "data". Data carries the announcement record,
 * images, description, publisher info and attachments. Almost every field is nullable, so callers
 * must handle absent values. The one piece of logic is the published check on Ann.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import model.PollDate
import ru.telralor.ed.domain.server_models.response.common.Preview
import ru.telralor.ed.environment.enums.AnnouncementStatus

data class AnnouncementDetailResponse(
    @SerializedName("data")
    val data : Data
) {
    /**
     * The Kotlin property attachment is bound to the JSON key "attachments" through its
     * annotation, so renaming it leaves parsing intact only while that annotation stays.
     */
    data class Data(
        @SerializedName("ann")
        val ann : Ann?,
        @SerializedName("images")
        val images : List<Image>?,
        @SerializedName("description")
        val description : String?,
        @SerializedName("publisherInfo")
        val publisherInfo : PublisherInfo?,
        @SerializedName("attachments")
        val attachment : List<Attachment>?
    ) {
        /**
         * status and address are var, so a parsed instance can be changed in place; all other
         * fields are read-only.
         */
        data class Ann(
            @SerializedName("id")
            val id: Int?,
            @SerializedName("type")
            val type: String?,
            @SerializedName("status")
            var status: AnnouncementStatus?,
            @SerializedName("address")
            var address: String?,
            @SerializedName("publisherId")
            val publisherId: String?,
            @SerializedName("unom")
            val unom: Int?,
            @SerializedName("publicationTime")
            val publicationTime: PollDate?,
            @SerializedName("title")
            val title: String?,
            @SerializedName("preview")
            val preview: Preview?
        ){
            fun isPublished(): Boolean{
                // A null status gives false, the same as any status other than PUBLISHED.
                return status == AnnouncementStatus.PUBLISHED
            }
        }

        data class Image(
            @SerializedName("id")
            val id : Int,
            @SerializedName("original")
            val original : String
        )

        data class PublisherInfo(
            @SerializedName("avatarLink")
            val avatarLink: String?,
            @SerializedName("firstName")
            val firstName: String?,
            @SerializedName("lastName")
            val lastName: String?,
            @SerializedName("middleName")
            val middleName: String?,
            @SerializedName("nickName")
            val nickName: String?
        )
        /**
         * Has the same shape as Image, but both fields are nullable here.
         */
        data class Attachment(
            @SerializedName("id")
            val id : Int?,
            @SerializedName("original")
            val original : String?
        )
    }

}
