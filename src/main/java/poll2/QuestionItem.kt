package poll2

import app.claims.model.PollQuestion
import legal.PollType2
import model.ListItem

/**
 * position fills the answer-number label. type chooses how the variants are rendered.
 */
data class QuestionItem(
    val position: Int,
    val question: PollQuestion,
    val type: PollType2
) : ListItem
