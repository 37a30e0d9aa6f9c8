/*
 * Wraps one AnnouncementsResponse.Data so it can serve as a ListItem.
 */
package ru.telralor.ed.domain.server_models.response

import model.ListItem

data class AnnouncementsItem(
    val announcements : AnnouncementsResponse.Data,
) : ListItem
