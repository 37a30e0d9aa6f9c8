/*
 * Sets up each poll question preview row in two stages. The one-time stage finds the views,
 * attaches a file preview list and an answer list with vertical spacing, and hides the subtitle.
 * The bind block then fills in the number, title, files and non-empty answers for whichever item
 * the holder shows. initialize must run exactly once per holder, because each call registers
 * another bind block and adds another decoration.
 */
package preview

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.SpacingItemDecoration
import app.ui.util.setTextWithAppearanceSpan
import app.ui.util.setupFilePreview
import app.ui.util.updateItems
import f8.f_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout.ImgSize

object PollQuestionInitializer {

    fun initialize(holder: AdapterDelegateLayoutContainerViewHolder<PreviewPollQuestionItem>) {
        val rvQuestionAttachedFiles: RecyclerView =
            holder.containerView!!.findViewById(ViewIds.rvQuestionAttachedFiles)
        // Both adapters are built before holder.bind and are only refilled inside its block.
        val questionAttachedFilesAdapter = setupFilePreview(
            recyclerView = rvQuestionAttachedFiles,
            itemSize = ImgSize.Medium,
            viewPaddingResId = R.dimen.default_margin_12,
            null,
        )

        // Answers go in a nested list whose rows come from AnswerPreviewDelegate.
        val answerItemsAdapter = f_2<List<ListItem>>(AnswerPreviewDelegate.createDelegate())
        holder.containerView!!.findViewById<RecyclerView>(ViewIds.rvAnswers).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = answerItemsAdapter

            // Only the second of the four spacing values is non-zero. It is default_margin_8
            // converted to pixels.
            val verticalSpace = context.resources.getDimensionPixelSize(R.dimen.default_margin_8)
            val spacing = SpacingItemDecoration(0, verticalSpace, 0, 0)
            // The decoration is added here rather than inside bind, because every
            // addItemDecoration call stacks a new decoration, so spacing would grow with each
            // rebind.
            addItemDecoration(spacing)
        }

        // The subtitle is hidden once at setup, and bind never shows it again, so poll rows never
        // use it.
        holder.containerView!!.findViewById<View>(ViewIds.tvSubTitle)!!.isVisible = false

        holder.bind {

            // The item's position goes into answer_n as it is, with no offset added here.
            holder.containerView!!.findViewById<TextView>(ViewIds.tvAnswerNumber).text =
                holder.getString(R.string.answer_n, holder.item.position)

            // The selected answer type is formatted both into the full title and into the separate
            // boldText string given with the appearance style.
            holder.containerView!!.findViewById<TextView>(ViewIds.tvTitle).setTextWithAppearanceSpan(
                text = holder.getString(
                    R.string.poll_question_mask,
                    holder.item.questionPageItem.question,
                    holder.item.questionPageItem.selectedAnswerType,
                ),
                boldText = holder.getString(
                    R.string.poll_question_type,
                    holder.item.questionPageItem.selectedAnswerType,
                ),
                appearance = R.style.TextView_Regular_LightGreyTitle_12,
            )

            val attachedFiles = holder.item.questionPageItem.attachedFiles
            // Visibility is reset on every bind, so a recycled row that showed files hides the
            // list when the new item has none. In that case the adapter keeps its old items and is
            // only hidden.
            holder.containerView!!.findViewById<View>(ViewIds.rvQuestionAttachedFiles)!!.isVisible = attachedFiles.isNotEmpty()
            if (attachedFiles.isNotEmpty()) {
                questionAttachedFilesAdapter.setItems(attachedFiles)
            }

            // Answers whose isEmpty is true are dropped, so the answers [A, empty, B] show as A
            // and B.
            val answerItems = holder.item.questionPageItem.answerItems
                .filter { !it.isEmpty }
            answerItemsAdapter.updateItems(answerItems)
        }
    }
}
