/*
 * Builds the request body for creating an announcement, which Gson serializes under the
 * SerializedName keys and which can also travel through Android Parcels. The companion's create
 * fills a missing address with 0 and missing image or file lists with empty lists, and it defaults
 * the status to PUBLISHED. Each nested class writes each nullable field behind an int flag, 0 for
 * null and 1 for present. Its Parcel constructor reads the fields back in exactly the same order,
 * so a write sequence and its read sequence must always change together.
 */
package ru.telralor.ed.domain.server_models.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import ru.telralor.ed.environment.enums.AnnouncementStatus

data class CreateAnnouncementRequest(
    @SerializedName("data")
    val data: Data?
) : Parcelable {
    /**
     * The presence flag is read first, and a 0 yields a null data. Otherwise Data is read starting
     * at the parcel's current position.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
    )

    /**
     * The order here must match the Parcel constructor above: one flag int, then Data's own fields
     * only when data is non-null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreateAnnouncementRequest> =
            object : Parcelable.Creator<CreateAnnouncementRequest> {
                override fun createFromParcel(parcel: Parcel): CreateAnnouncementRequest {
                    return CreateAnnouncementRequest(parcel)
                }

                override fun newArray(size: Int): Array<CreateAnnouncementRequest?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * For example, create("Title", "Text", null, null, null) yields Ann(unom = 0, status =
         * PUBLISHED, title = "Title", type = "cell") with empty images and pdfFiles. Those lists
         * therefore reach Gson as empty lists, not as nulls.
         */
        fun create(
            title: String?,
            description: String?,
            address: Int?,
            images: List<Data.Image>?,
            pdfFiles: List<Data.PdfFile>?,
            status: AnnouncementStatus = AnnouncementStatus.PUBLISHED
        ): CreateAnnouncementRequest {
            // The type argument is not passed, so every announcement built here keeps Ann's "cell"
            // default.
            fun getAnnounseData() = Data.Ann(
                unom = address ?: 0,
                status = status,
                title = title
            )

            return CreateAnnouncementRequest(
                data = Data(
                    ann = getAnnounseData(),
                    description = description,
                    images = images ?: emptyList(),
                    pdfFiles = pdfFiles ?: emptyList()
                )
            )
        }
    }

    data class Data(
        @SerializedName("ann")
        val ann: Ann?,

        @SerializedName("description")
        val description: String?,


        @SerializedName("images")
        val images: List<Image>?,

        @SerializedName("attachments")
        val pdfFiles: List<PdfFile>?

    ) : Parcelable {
        /**
         * Arguments are read in writeToParcel's order: the ann flag and body, then description,
         * then a flag, a size and the elements for each list. For example, two images are stored
         * as 1, 2, image, image, and List(2) calls Image.CREATOR twice in that order.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Ann.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { Image.CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                PdfFile.CREATOR.createFromParcel(parcel)
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (ann == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                ann.writeToParcel(parcel, flags)
            }
            parcel.writeString(description)
            // A null list writes only 0 with no size. This keeps an empty list (stored as 1, 0)
            // distinct from a null list after a round trip.
            if (images == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(images.size)
                for (image in images) {
                    image.writeToParcel(parcel, flags)
                }
            }
            if (pdfFiles == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(pdfFiles.size)
                for (file in pdfFiles) {
                    file.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes it reachable as Data.CREATOR, which is how the outer
         * class's Parcel constructor reads nested data.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The type field defaults to "cell" when a caller omits it. Unlike the other fields, it is
         * written without a presence flag.
         */
        data class Ann(
            @SerializedName("unom")
            val unom: Int?,

            @SerializedName("status")
            val status: AnnouncementStatus?,

            @SerializedName("title")
            val title: String?,

            @SerializedName("type")
            val type: String? = "cell",
        ) : Parcelable {
            /**
             * The status is restored by name through valueOf, so renaming an AnnouncementStatus
             * constant makes parcels written earlier fail with IllegalArgumentException. The title
             * and type strings are then read in order, and a null from readString stays null.
             */
            constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) AnnouncementStatus.valueOf(parcel.readString()!!) else null,
                parcel.readString(),
                parcel.readString(),
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (unom == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The flag lets a unom of 0 and a null unom survive a round trip as different
                    // values.
                    parcel.writeInt(unom)
                }
                if (status == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The enum's name is stored rather than its ordinal, so reordering the
                    // constants does not change which status is read back.
                    parcel.writeString(status.name)
                }
                parcel.writeString(title)
                parcel.writeString(type)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Ann> {
                override fun createFromParcel(parcel: Parcel): Ann {
                    return Ann(parcel)
                }

                override fun newArray(size: Int): Array<Ann?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class PdfFile(
            @SerializedName("original")
            val original: String?,
            @SerializedName("id")
            val id: Int?,
        ) : Parcelable {
            /**
             * Original is read first, then the id flag and value, matching writeToParcel.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(original)
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<PdfFile> {
                override fun createFromParcel(parcel: Parcel): PdfFile {
                    return PdfFile(parcel)
                }

                override fun newArray(size: Int): Array<PdfFile?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * All three fields are non-null, so they are written in the order id, original, miniatures
         * with no presence flags.
         */
        data class Image(
            @SerializedName("id")
            val id: Int,

            @SerializedName("original")
            val original: String,

            @SerializedName("miniatures")
            val miniatures: String,

            ) : Parcelable {
            /**
             * The strings were written from non-null properties, and they are read back with !! in
             * the same order.
             */
            constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(original)
                parcel.writeString(miniatures)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Image> {
                override fun createFromParcel(parcel: Parcel): Image {
                    return Image(parcel)
                }

                override fun newArray(size: Int): Array<Image?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
