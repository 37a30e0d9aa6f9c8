/*
 * A parcelable item identity whose itemId defaults to a new random UUID string.
 */
package app.file

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import model.ItemIdentity
import java.util.UUID

@Parcelize
data class AddPhotoItem(override val itemId: String = UUID.randomUUID().toString()) : Parcelable, ItemIdentity
