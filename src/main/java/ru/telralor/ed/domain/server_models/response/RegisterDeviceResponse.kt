/*
 * Gson maps a device registration reply, with fields such as client_id, client_secret and
 * grant_types, into this class. The class also implements Parcelable so it can be passed between
 * Android components. A Parcel carries no field names, so writeToParcel and createFromParcel must
 * handle every field in the same order and with matching calls. Adding, removing or reordering a
 * property means changing both methods together.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RegisterDeviceResponse(
    @SerializedName("client_id")
    val clientId: String,
    @SerializedName("client_secret")
    val clientSecret: String,
    @SerializedName("client_secret_expires_at")
    val clientSecretExpiresAt: Int?,
    @SerializedName("device_type")
    val deviceType: String?,
    @SerializedName("grant_types")
    val grantTypes: List<String>?,
    @SerializedName("redirect_uris")
    val redirectUris: List<String>?,
    @SerializedName("registration_access_token")
    val registrationAccessToken: String?,
    @SerializedName("registration_client_uri")
    val registrationClientUri: String?,
    @SerializedName("response_types")
    val responseTypes: List<String>?,
    @SerializedName("scope")
    val scope: String?,
    @SerializedName("software_id")
    val softwareId: String?,
    @SerializedName("software_version")
    val softwareVersion: String?,
    @SerializedName("token_endpoint_auth_method")
    val tokenEndpointAuthMethod: String?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        parcel.writeString(clientSecret)
        // presence flag followed by the value when set
        if (clientSecretExpiresAt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, 3600 is written as the ints 1 then 3600, while null is written as a
            // single 0.
            parcel.writeInt(clientSecretExpiresAt)
        }
        parcel.writeString(deviceType)
        // A null list is written as a marker that createStringArrayList reads back as null.
        parcel.writeStringList(grantTypes)
        parcel.writeStringList(redirectUris)
        parcel.writeString(registrationAccessToken)
        parcel.writeString(registrationClientUri)
        parcel.writeStringList(responseTypes)
        parcel.writeString(scope)
        parcel.writeString(softwareId)
        parcel.writeString(softwareVersion)
        parcel.writeString(tokenEndpointAuthMethod)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RegisterDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): RegisterDeviceResponse {
            // Arguments are read in the order writeToParcel wrote them. The !! on the first two
            // reads relies on clientId and clientSecret having been written from non-null
            // properties. The third argument reads the presence flag first, so a 0 yields null
            // without consuming a value, and a 1 is followed by reading the stored int.
            return RegisterDeviceResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<RegisterDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
