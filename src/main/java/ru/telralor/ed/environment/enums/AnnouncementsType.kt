/*
 * Two announcement groupings, each with a string resource id for its title.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.StringRes
import ru.telralor.ed.R

enum class AnnouncementsType(@StringRes val title: Int) {
    ALL(R.string.all_announcements),
    OWN(R.string.own_announcements)
}
