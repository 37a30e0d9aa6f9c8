/*
 * Holds the device type in a global that is null until set. isTablet reads it, and parseDeviceType
 * maps out-of-range ordinals to NORMAL.
 */
@file:JvmName("DeviceTypeKt")

package ru.telralor.ed.environment.enums

import androidx.annotation.Keep

@Keep
var deviceType: DeviceType? = null

inline fun isTablet() = deviceType == DeviceType.TABLET

fun parseDeviceType(ordinal: Int): DeviceType {
    return if (ordinal >= 0 && ordinal < DeviceType.values().size) {
        DeviceType.values()[ordinal]
    } else DeviceType.NORMAL
}
