/*
 * Immutable spinner row pairing an id and optional title with its AddressResponse and optional
 * left drawable.
 */
package ui.announcements

import android.graphics.drawable.GradientDrawable
import model.ListItem
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

data class AddressesSpinnerItem(
    val id: Int,
    val title: String?,
    val response: AddressResponse?,
    val drawableLeft: GradientDrawable?
) : ListItem
