/*
 * Builds the list delegate for announcement rows. Tapping a row passes its bound item to the
 * listener. bind fills in the image, title, dotted-format publication time and address, then
 * styles the row by status: published or missing status stays at full opacity and color, anything
 * else drops to 0.6 alpha with a grayscale image.
 */
package ui.announcements

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import app.download.buildStaticUrl
import app.ui.util.DateTimeUtils
import app.ui.util.loadImage
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_announcement.*
import kotlinx.android.synthetic.main.item_announcement.view.*
import delegates.ItemClickListener
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AnnouncementsItem
import ru.telralor.ed.environment.enums.AnnouncementStatus

/**
 * Saturation 0 turns the image gray.
 */
private val grayscaleFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
/**
 * Saturation 1 leaves colors unchanged. It is set explicitly so a recycled view that was grayed
 * for an earlier item regains its color when rebound to a published one.
 */
private val colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(1f) })

fun createDelegate(listener: ItemClickListener) = adapterDelegateLayoutContainer<AnnouncementsItem, ListItem>(R.layout.item_announcement) {

    containerView.setOnClickListener {
        listener.onItemClick(item)
    }

    bind {
        // A missing preview or original gives an empty path to buildStaticUrl rather than null.
        ivImage.loadImage(buildStaticUrl(item.announcements.preview?.original.orEmpty()))
        tvTitle.text = item.announcements.title
        tvPublicationTime.text = item.announcements.publicationTime?.format(DateTimeUtils.getDotDateTimeFormat())
        tvAddress.text = item.announcements.address
        applyStatusStyle(item, containerView)
    }
}

private fun applyStatusStyle(item: AnnouncementsItem, itemView: View) {
    when (item.announcements.status) {
        // Items without a status are shown like published ones
        null, AnnouncementStatus.PUBLISHED -> {
            itemView.alpha = 1f
            itemView.ivImage.colorFilter = colorFilter
        }
        else -> {
            itemView.alpha = 0.6f
            itemView.ivImage.colorFilter = grayscaleFilter
        }
    }
}
