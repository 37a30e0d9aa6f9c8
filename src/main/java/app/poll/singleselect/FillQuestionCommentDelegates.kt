/*
 * Builds the list entry for a question's free-text comment. CommentMatcher picks
 * QuestionCommentItem entries, and the setup block adds one CommentTextWatcher per view holder.
 * Each bind copies the item's comment into the field.
 */
package app.poll.singleselect

import android.annotation.SuppressLint
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import app.poll.question.PollQuestionsViewModel
import app.ui.util.getTextString
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ItemIdentity
import views.ViewIds
import ru.telralor.ed.R

@SuppressLint("ClickableViewAccessibility")
fun commentDelegate(
    listener: PollListener
): c_2<List<ItemIdentity>> {
    return b_2(
        R.layout.item_fill_question_comment,
        CommentMatcher,
        { holder: AdapterDelegateLayoutContainerViewHolder<PollQuestionsViewModel.QuestionCommentItem> ->
            holder.containerView.findViewById<TextView>(ViewIds.etQuestionComment)
                .addTextChangedListener(CommentTextWatcher(holder, listener))

            holder.bind {
                holder.item.comment.let {
                    // Equal text is skipped because setText would move the cursor away from where
                    // the user is typing. The watcher would ignore the equal text anyway.
                    if(it!= holder.containerView.findViewById<TextView>(ViewIds.etQuestionComment).getTextString()) {
                        holder.containerView.findViewById<TextInputEditText>(ViewIds.etQuestionComment).setText(
                            holder.item.comment
                        )
                    }
                }
            }
        },
        CommentViewInflater
    )
}
