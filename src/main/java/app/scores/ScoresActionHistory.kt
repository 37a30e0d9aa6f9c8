/*
 * One history entry with an action, a score and a date, each nullable, marked as an ItemIdentity.
 */
package app.scores

import model.PollDate
import model.ItemIdentity

data class ScoresActionHistory(
    val action: String?,
    val scores: Int?,
    val date: PollDate?
) : ItemIdentity
