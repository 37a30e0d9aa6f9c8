/*
 * Passes edits of the comment field to the listener only when the new text differs from the bound
 * item's comment, so text copied in from the item during binding is not reported back.
 */
package app.poll.singleselect

import android.text.Editable
import android.text.TextWatcher
import app.poll.question.PollQuestionsViewModel
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder

class CommentTextWatcher(
    private val holder: AdapterDelegateLayoutContainerViewHolder<PollQuestionsViewModel.QuestionCommentItem>,
    private val listener: PollListener
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (holder.item.comment != s.toString()) {
            listener.onCommentChanged(s.toString())
        }
    }
}
