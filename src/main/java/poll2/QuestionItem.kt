/*
 * One poll results row: its display position, its question and the poll type used for binding.
 */
package poll2

import app.claims.model.PollQuestion
import ru.telralor.ed.environment.enums.PollType
import model.ListItem

data class QuestionItem(
    val position: Int,
    val question: PollQuestion,
    val type: PollType
) : ListItem
