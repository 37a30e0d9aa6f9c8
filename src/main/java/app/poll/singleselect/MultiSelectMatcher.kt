/*
 * Matches entries to the multi-select layout only when they are a VariantItem of CHECKBOX type;
 * variants of other types are not matched here.
 */
package app.poll.singleselect

import app.poll.question.PollQuestionsViewModel
import model.ItemIdentity
import ru.telralor.ed.environment.enums.PollQuestionType

internal object MultiSelectMatcher : (ItemIdentity, List<ItemIdentity>, Int) -> Boolean {
    override fun invoke(
        item: ItemIdentity,
        noName1: List<ItemIdentity>,
        index: Int,
    ): Boolean {
        return item is PollQuestionsViewModel.VariantItem && item.type == PollQuestionType.CHECKBOX
    }
}
