/*
 * Holds the body of an address request; Gson maps each property to the JSON key named in its
 * SerializedName annotation.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName
import ru.telralor.ed.environment.enums.AddressStatus

/**
 * Three property names differ from their JSON keys: electroFls is sent as mesFls,
 * electroDeviceNumber as mesCounterNumber, and isConfirmed as confirming. Renaming one of these
 * properties leaves the JSON unchanged, while editing an annotation changes the key.
 */
data class NewAddressRequest(@SerializedName("unom") val unom: Int?,
                             @SerializedName("flat") val flat: String?,
                             @SerializedName("fls") val fls: String?,
                             @SerializedName("mesFls") val electroFls : String?,
                             @SerializedName("mesCounterNumber") val electroDeviceNumber : String?,
                             @SerializedName("confirming") val isConfirmed: Boolean?,
                             @SerializedName("phone") val phone: String?,
                             @SerializedName("addressType") val addressType: AddressStatus?)
