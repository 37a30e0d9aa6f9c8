/*
 * Matches an entry to the comment layout only when it is a QuestionCommentItem; the list and
 * position are ignored.
 */
package app.poll.singleselect

import app.poll.question.PollQuestionsViewModel
import model.ItemIdentity

internal object CommentMatcher : (ItemIdentity, List<ItemIdentity>, Int) -> Boolean {
    override fun invoke(
        item: ItemIdentity,
        noName1: List<ItemIdentity>,
        index: Int,
    ): Boolean {
        return item is PollQuestionsViewModel.QuestionCommentItem
    }
}
