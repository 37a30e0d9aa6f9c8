/*
 * Holds one neighbor row's data; contactInfo may be null, and allowOpenChat's first value gates
 * the chat icon.
 */
package neighbors2

import neighbors.MessagePermission
import ru.telralor.ed.domain.server_models.response.NeighborsResponse

data class NeighborItem(
    val unom: Int?,
    val isBlocked: Boolean,
    val contactInfo: NeighborsResponse.Data.Contact.ContactInfo?,
    val avatarColor: String?,
    val allowOpenChat: Triple<Boolean, String?, MessagePermission?>
)
