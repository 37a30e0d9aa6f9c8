/*
 * Holds the all and own announcement responses from one load together.
 */
package announcements

import ru.telralor.ed.domain.server_models.response.AnnouncementsResponse

data class BothAnnouncements(
    val allAnnouncementsResponse: AnnouncementsResponse,
    val ownAnnouncementsResponse: AnnouncementsResponse
)
