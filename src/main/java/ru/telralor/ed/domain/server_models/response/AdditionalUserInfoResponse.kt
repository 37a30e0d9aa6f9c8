/*
 * Holds optional profile fields that Gson reads from a data object, and lets the whole response
 * pass through an Android Parcel. The outer class writes an int flag, 0 for null data or 1
 * otherwise, and then hands off to Data. Data writes its seven strings in a fixed order, and each
 * CREATOR reads them back in that same order. Data also builds a display name from its three name
 * parts.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AdditionalUserInfoResponse(
        @SerializedName("data")
        val data: Data?
) : Parcelable {
        companion object CREATOR: Parcelable.Creator<AdditionalUserInfoResponse> {
                override fun createFromParcel(parcel: Parcel): AdditionalUserInfoResponse {
                        // Reads the flag that writeToParcel wrote first; only a nonzero flag means
                        // Data's strings follow, so this read must mirror the write exactly.
                        return AdditionalUserInfoResponse(
                                if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
                        )
                }

                override fun newArray(size: Int): Array<AdditionalUserInfoResponse?> {
                        return arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (data == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        data.writeToParcel(parcel, flags)
                }
        }

        data class Data(
                @SerializedName("email")
                val email: String?,

                @SerializedName("firstname")
                val firstname: String?,

                @SerializedName("lastname")
                val lastname: String?,

                @SerializedName("middlename")
                val middlename: String?,

                @SerializedName("passportNumber")
                val passportNumber: String?,

                @SerializedName("phone")
                val phone: String?,

                @SerializedName("resedentialAddress")
                var resedentialAddress: String?
        ) : Parcelable {
                companion object CREATOR: Parcelable.Creator<Data> {
                        override fun createFromParcel(parcel: Parcel): Data {
                                // Arguments are read by position, so their order must match
                                // writeToParcel: email, firstname, lastname, middlename,
                                // passportNumber, phone, resedentialAddress. Adding a field means
                                // changing both sides.
                                return Data(
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString()
                                )
                        }

                        override fun newArray(size: Int): Array<Data?> {
                                return arrayOfNulls(size)
                        }
                }

                override fun describeContents(): Int = 0

                /**
                 * Joins the last, first and middle names with spaces, turning nulls into empty
                 * strings. trim removes only the outer spaces, so lastname "A", firstname null and
                 * middlename "B" gives "A  B" with a double inner space, and all null gives an
                 * empty string.
                 */
                fun fullName(): String {
                        return "${lastname ?: ""} ${firstname ?: ""} ${middlename ?: ""}".trim()
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        with(parcel) {
                                writeString(email)
                                writeString(firstname)
                                writeString(lastname)
                                writeString(middlename)
                                writeString(passportNumber)
                                writeString(phone)
                                writeString(resedentialAddress)
                        }
                }
        }
}
