/*
 * Server response for an addresses error, read from JSON by Gson and made Parcelable by hand so
 * Android components can pass it along. The nested Data, Button and Substitution types each write
 * their fields in a fixed order, and their CREATORs read them back in that same order. Each
 * nullable nested object, the enum and the list is preceded by an int flag: 1 means present, 0
 * means null. The list is also preceded by its size. isNormalState lets callers check whether the
 * error state is NORMAL without unpacking data.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ru.telralor.ed.environment.enums.AddressesErrorState

data class AddressesErrorResponse(
    @SerializedName("data")
    val data: Data?
) : Parcelable {

    /**
     * Is false when data or state is null, because the safe call yields null, which is never equal
     * to NORMAL.
     */
    fun isNormalState() = data?.state == AddressesErrorState.NORMAL

    companion object CREATOR : Parcelable.Creator<AddressesErrorResponse> {
        override fun createFromParcel(parcel: Parcel): AddressesErrorResponse {
            return AddressesErrorResponse(
                parcel.run {
                    // The flag is the one writeToParcel wrote first. When it is 0, nothing more is
                    // read and data stays null.
                    if (readInt() != 0) Data.createFromParcel(this) else null
                }
            )
        }

        override fun newArray(size: Int): Array<AddressesErrorResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data != null) {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    data class Data(
        @SerializedName("message")
        val message: String?,
        @SerializedName("state")
        val state: AddressesErrorState?,
        @SerializedName("button")
        val button: Button?,
        @SerializedName("content")
        val content: String?,
        @SerializedName("substitutions")
        val substitutions: List<Substitution>?
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return parcel.run {
                    Data(
                        readString(),
                        if (readInt() != 0) AddressesErrorState.valueOf(readString()!!) else null,
                        if (readInt() != 0) Button.createFromParcel(this) else null,
                        readString(),
                        if (readInt() != 0) mutableListOf<Substitution>().apply {
                            // Reads the item count, then that many Substitutions; this@run is the
                            // parcel. For example, the bytes 1, 2 give two items, and 1, 0 give an
                            // empty list rather than null.
                            repeat(readInt()) { add(Substitution.createFromParcel(this@run)) }
                        } else null,
                    )
                }
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The order must match createFromParcel exactly: message, then state flag and name, button
         * flag and body, content, and finally the substitutions flag, size and items. Any mismatch
         * shifts every later read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(message)
                if (state != null) {
                    writeInt(1)
                    writeString(state.name)
                } else {
                    writeInt(0)
                }
                if (button != null) {
                    writeInt(1)
                    button.writeToParcel(this, flags)
                } else {
                    writeInt(0)
                }
                writeString(content)
                if (substitutions != null) {
                    writeInt(1)
                    // The size comes before the items so the reader knows how many to read back.
                    writeInt(substitutions.size)
                    substitutions.forEach { item -> item.writeToParcel(this, flags) }
                } else {
                    writeInt(0)
                }
            }
        }

        override fun describeContents(): Int = 0

        data class Substitution(
            @SerializedName("key")
            val key: String?,
            @SerializedName("link")
            val link: String?
        ) : Parcelable {

            companion object CREATOR : Parcelable.Creator<Substitution> {
                override fun createFromParcel(parcel: Parcel) = Substitution(
                    parcel.readString(), parcel.readString()
                )

                override fun newArray(size: Int): Array<Substitution?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Writes key and then link, the same order in which the CREATOR passes them to the
             * constructor.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.run {
                    writeString(key)
                    writeString(link)
                }
            }

            override fun describeContents(): Int = 0

        }

        data class Button(
            @SerializedName("text")
            val text: String?,
            @SerializedName("link")
            val link: String?
        ) : Parcelable {

            companion object CREATOR : Parcelable.Creator<Button> {
                override fun createFromParcel(parcel: Parcel) = Button(
                    parcel.readString(), parcel.readString()
                )

                override fun newArray(size: Int): Array<Button?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Writes text and then link, the same order in which the CREATOR reads them.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.run {
                    writeString(text)
                    writeString(link)
                }
            }

            override fun describeContents(): Int = 0

        }

    }

}
