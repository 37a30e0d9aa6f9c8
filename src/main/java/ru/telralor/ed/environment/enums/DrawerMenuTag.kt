/*
 * Tags for the drawer menu's entries, from profile to exit.
 */
package ru.telralor.ed.environment.enums

enum class DrawerMenuTag { PROFILE, APARTMENTS, SCORES, QUARIRIA, SUPPORT, NOTIFICATIONS, EXIT }
