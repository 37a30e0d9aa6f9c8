/*
 * Builds the header entry shown above a question's answers: number, question text, selection-type
 * caption and attached file previews. The setup block creates one preview adapter per holder for
 * the attached-files list. Each bind refreshes every header part from the current QuestionItem.
 */
package app.poll.singleselect

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.file.RemoteFile
import app.poll.question.PollQuestionsViewModel
import app.ui.util.createFilePreviewAdapter
import app.ui.util.setTextWithClickableIcon
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ItemIdentity
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout
import ru.telralor.ed.environment.enums.PollQuestionType

fun headerDelegate(
    listener: PollListener,
    onAttachedFileClick: (RemoteFile) -> Unit
): c_2<List<ItemIdentity>> {
    return b_2(
        R.layout.item_question_header,
        HeaderMatcher,
        { holder: AdapterDelegateLayoutContainerViewHolder<PollQuestionsViewModel.QuestionItem> ->
            val rvQuestionAttachedFiles = holder.containerView.findViewById<RecyclerView>(ViewIds.rvQuestionAttachedFiles)
            // The adapter is created once in setup, so every bind reuses it rather than building a
            // new one per item.
            val filePreviewAdapter = rvQuestionAttachedFiles.createFilePreviewAdapter(
                imgSize = FilePreviewLayout.ImgSize.Medium,
                marginRight = R.dimen.default_margin_12,
                onFileClick = onAttachedFileClick
            )

            holder.bind {
                val question = holder.item.question
                holder.containerView.findViewById<AppCompatTextView>(ViewIds.tvQuestionNumber).text = holder.getString(R.string.question_n, holder.item.index)
                // Required questions get a clickable info icon after the text. The click reads
                // holder.item when it happens and passes that question's full HTML to the
                // listener. A null question or null flag counts as not required.
                if (question?.isRequired == true) {
                    holder.containerView.findViewById<TextView>(ViewIds.tvQuestion).setTextWithClickableIcon(
                        question.question ?: "",
                        holder.getDrawable(R.drawable.ic_information_outline)
                    ) { listener.onInfoClicked(holder.item.question?.questionFullHtml) }
                } else holder.containerView.findViewById<AppCompatTextView>(ViewIds.tvQuestion).text = question?.question ?: ""
                // Only RADIO_BUTTON gets the single-selection caption; every other type gets the
                // multi-selection one. With a null question or type, the caption is left
                // untouched, so a recycled view keeps its old text.
                question?.questionType?.let { type ->
                    val postfix = when (type) {
                        PollQuestionType.RADIO_BUTTON -> R.string.poll_single_selection_title
                        else -> R.string.poll_multi_selection_title
                    }
                    holder.containerView.findViewById<AppCompatTextView>(ViewIds.tvSelectionType).text = holder.getString(postfix)
                }
                holder.item.attachedFiles.let {
                    holder.containerView.findViewById<View>(ViewIds.rvQuestionAttachedFiles).visibility = if(it.isEmpty()) {
                        View.GONE
                    } else View.VISIBLE

                    // Items are pushed only for a non-empty list. An empty list just hides the
                    // view, so the adapter may still hold the previous question's files.
                    if (it.isNotEmpty()) filePreviewAdapter.setItems(it)
                }
            }
        },
        HeaderViewInflater
    )
}
