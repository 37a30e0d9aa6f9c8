/*
 * Device size classes. parseDeviceType decodes them by their ordinal order.
 */
package ru.telralor.ed.environment.enums

enum class DeviceType {
    SMALL, NORMAL, LARGE, TABLET
}
