/*
 * Matches entries to the header layout only when they are a QuestionItem; the list and position
 * are ignored.
 */
package app.poll.singleselect

import app.poll.question.PollQuestionsViewModel
import model.ItemIdentity

internal object HeaderMatcher : (Any, List<ItemIdentity>, Int) -> Boolean {
    override fun invoke(
        item: Any,
        noName1: List<ItemIdentity>,
        index: Int,
    ): Boolean {
        return item is PollQuestionsViewModel.QuestionItem
    }
}
