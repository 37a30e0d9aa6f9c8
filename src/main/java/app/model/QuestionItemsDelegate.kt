/*
 * Keeps a list-backed item adapter for editing poll answers and registers two delegates, handing
 * the first one the add and remove callbacks. Both callbacks change the list only when it is a
 * MutableList, and both use checkAddAllowed to decide whether a fresh blank PollAnswerItem may be
 * appended, so a blank answer appears only while the list has fewer than ten items and holds no
 * empty answer.
 */
package app.model

import adapter.ItemAdapter
import answers.createAnswerAdapterDelegate
import app.attachment.createDelegate
import app.attachment.PollAnswerItem
import model.ListItem

class QuestionItemsDelegate(
    questionItemListener: PollQuestionItemListener
) : ItemAdapter<List<ListItem>>() {
    private val addItemCallback: () -> Unit = {
        (items as? MutableList<ListItem>)?.let { items ->
            if (checkAddAllowed(items)) {
                items.add(PollAnswerItem())
                // After add, the new item sits at size - 1, so only that position is announced.
                notifyItemInserted(items.size - 1)
            }
        }
    }

    private val removeItemCallback: (PollAnswerItem) -> Unit = {
        (items as? MutableList<ListItem>)?.let { items ->
            items.remove(it)
            if (checkAddAllowed(items)) {
                items.add(PollAnswerItem())
            }
            // A full refresh is used because the removed item's index is not tracked and an append
            // may also have happened.
            notifyDataSetChanged()
        }
    }

    init {
        delegatesManager.addDelegate(
            createDelegate(
                removeItemCallback,
                addItemCallback,
                questionItemListener
            )
        )
        delegatesManager.addDelegate(createAnswerAdapterDelegate())
    }

    // A new answer may be added only below the limit and while no empty answer is present.
    private fun checkAddAllowed(list: List<ListItem>): Boolean = list.run {
        // The size counts every ListItem, not only answers: with 9 items and no empty answer this
        // is true, and one add makes 10, after which it is false.
        size < 10 && filterIsInstance<PollAnswerItem>().none { it.isEmpty }
    }
}
