/*
 * Whether an announcement is viewed, edited or created.
 */
package ru.telralor.ed.environment.enums

enum class AnnouncementMode {
    VIEW, EDIT, CREATE
}
