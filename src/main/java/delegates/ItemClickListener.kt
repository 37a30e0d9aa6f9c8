package delegates

import ru.telralor.ed.domain.server_models.response.AnnouncementsItem

/** A tap on an announcement card. */
interface ItemClickListener {
    fun onItemClick(announcementItem: AnnouncementsItem)
}
