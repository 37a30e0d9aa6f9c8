/*
 * Builds the list delegate for OSS question preview rows. PreviewOssQuestionMatcher picks the
 * items, PreviewOssQuestionViewFactory inflates the views, and the lambda sets up the file list
 * once per holder before it registers a bind block. Each bind shows the number, a title, the
 * subtitle, the attached files and a fixed answer-options line. For compulsory questions the title
 * carries a colored, clickable required flag, and clicking it passes the question description to
 * informationClickListener.
 */
package preview

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.setColoredClickableText
import app.ui.util.setupFilePreview
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout.ImgSize

/**
 * informationClickListener gets the question description, or an empty string when it is null.
 * Every row built by this delegate shares this one listener.
 */
fun createOssQuestionDelegate(
    informationClickListener: (String) -> Unit,
): c_2<List<ListItem>> {
    return b_2(
        R.layout.item_preview_oss_question,
        PreviewOssQuestionMatcher::isOssQuestion,
        { holder: AdapterDelegateLayoutContainerViewHolder<PreviewOssQuestionItem> ->
            val rvQuestionAttachedFiles: RecyclerView =
                holder.containerView!!.findViewById(ViewIds.rvQuestionAttachedFiles)
            // The files adapter is created outside the holder.bind block; inside it, the adapter only
            // gets new items.
            val questionAttachedFilesAdapter = setupFilePreview(
                recyclerView = rvQuestionAttachedFiles,
                itemSize = ImgSize.Medium,
                viewPaddingResId = R.dimen.default_margin_12,
                null,
            )

            holder.bind {

                holder.containerView!!.findViewById<TextView>(ViewIds.tvAnswerNumber).text =
                    holder.getString(R.string.answer_n, holder.item.position)

                // noteRequired is both formatted into the title and passed as coloredText, so the
                // colored part is the same string that appears in the title.
                val noteRequired = holder.getString(R.string.oss_preview_required_flag)
                if (holder.item.questionPageItem.isCompulsoryQuestion) {
                    // The required flag is highlighted and opens the question description on click
                    holder.containerView!!.findViewById<TextView>(ViewIds.tvTitle).setColoredClickableText(
                        text = holder.getString(
                            R.string.oss_required_question_mask,
                            holder.item.questionPageItem.question,
                            noteRequired,
                        ),
                        drawable = holder.getDrawable(R.drawable.ic_information_icon),
                        coloredText = noteRequired,
                        color = holder.getColor(R.color.colorDarkPeach),
                        action = {
                            informationClickListener(holder.item.questionPageItem.description.orEmpty())
                        },
                    )
                } else {
                    // For a question that is not compulsory, the title formats only the question,
                    // with no flag, icon or click action.
                    holder.containerView!!.findViewById<AppCompatTextView>(ViewIds.tvTitle).text =
                        holder.getString(
                            R.string.oss_question_mask,
                            holder.item.questionPageItem.question,
                        )
                }

                // displayTitle is written on every bind, so the OSS rows always fill the subtitle.
                holder.containerView!!.findViewById<TextView>(ViewIds.tvSubTitle).text =
                    holder.item.questionPageItem.displayTitle
                val attachedFiles = holder.item.questionPageItem.attachedFiles
                // Visibility is reset on every bind, so a recycled row hides its file list when
                // the new item has no files. In that case the adapter items stay unchanged.
                holder.containerView!!.findViewById<View>(ViewIds.rvQuestionAttachedFiles)!!.isVisible = attachedFiles.isNotEmpty()
                if (attachedFiles.isNotEmpty()) {
                    questionAttachedFilesAdapter.setItems(attachedFiles)
                }

                // This text does not depend on the item. trim removes any leading or trailing
                // whitespace the mask leaves.
                holder.containerView!!.findViewById<TextView>(ViewIds.tvAnswerOptions).text =
                    holder.getString(
                        R.string.poll_answer_mask,
                        holder.getString(R.string.answer_options_variants),
                    ).trim()
            }
        },
        PreviewOssQuestionViewFactory::inflateView,
    )
}
