/*
 * Holds one claim entry for a list and implements ItemIdentity. Every field is nullable, so code
 * that reads it must handle missing values.
 */
package app.claims.model

import model.ItemIdentity
import address.Address2
import org.threeten.bp.LocalDate
import model.PollDate
import ru.telralor.ed.environment.enums.PollType
import ru.telralor.ed.environment.enums.ClaimStatus

data class ClaimListItem(
    val address: Address2?,
    val date: PollDate?,
    val description: String?,
    val id: Long?,
    val internalStatus: String?,
    val pollPassDate: LocalDate?,
    val pollType: PollType?,
    val status: ClaimStatus?,
    val title: String?,
    val unom: Int?
) : ItemIdentity
