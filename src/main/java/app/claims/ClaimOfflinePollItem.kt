/*
 * Row data for the offline poll card: claim id, status and PDF click handler.
 */
package app.claims

import model.ListItem
import ru.telralor.ed.environment.enums.ClaimStatus

data class ClaimOfflinePollItem(
    val claimId: Long?,
    val inReestr: Boolean,
    val status: ClaimStatus,
    val onClick: OfflinePollClickListener,
) : ListItem
