/*
 * Defines a feed cell model: a tag, a title string resource, a drawable resource, a notification
 * count and an optional news entry.
 */
package feed.cells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import model.ItemIdentity
import ru.telralor.ed.domain.server_models.response.NewsResponse
import ru.telralor.ed.environment.enums.CellTag

data class CellItem(
        val tag: CellTag,
        @StringRes val title: Int,
        @DrawableRes val drawableId: Int,

        var notificationCount: Int = 0,
        var news: NewsResponse.Data? = null
): ItemIdentity {

    /**
     * Identity comes from the tag alone, so two cells with the same tag count as the same item.
     */
    override val itemId: String = tag.toString()
    /**
     * Computed once at construction from all five constructor values, so later changes to
     * notificationCount or news leave it unchanged.
     */
    override val itemHash = hashCode()
}
