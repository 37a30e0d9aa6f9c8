/*
 * Builds the list delegate for one claim question card and hands it to g8.b_2 with the
 * item_claim_result layout and a check that accepts only ClaimQuestionItem. Before the bind block
 * runs, the holder sets up two nested lists: attachment previews and answer variants. That setup
 * is kept apart from bind so its adapters and spacing decoration are not rebuilt per item. Each
 * bind then fills in the numbered heading and the title with its type suffix, refills both inner
 * lists, and shows or hides the attachments list. The file-tap callback from create reaches both
 * the previews and the variant rows. The required-question link passes questionFullHtm to
 * onCompulsoryQuestionClick.
 */
package app.claims

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.file.RemoteFile
import app.parcel.SpacingItemDecoration
import app.ui.util.bindFilePreviews
import app.ui.util.dimenPx
import app.ui.util.setClickableAppearanceText
import app.ui.util.setTextWithAppearanceSpan
import app.ui.util.submitItems
import app.ui.util.toListItems
import views.ViewIds
import mapper.AttachedFileMapper
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout

object ClaimResultDelegates {

    /**
     * Both callbacks are captured once here and shared by every holder this delegate creates.
     */
    @JvmStatic
    fun create(
        onCompulsoryQuestionClick: (questionFullHtm: String?) -> Unit,
        onRemoteFileClicked: (file: RemoteFile?) -> Unit
    ): f8.c_2<List<ListItem>> = g8.b_2(
        R.layout.item_claim_result,
        { item: ListItem, _: List<ListItem>, _: Int -> item is ClaimQuestionItem },
        { holder: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder<ClaimQuestionItem> ->
            val rvAttachedFiles = holder.containerView!!.findViewById<RecyclerView>(ViewIds.rvAttachedFiles)
            // The adapter returned here is kept, so each bind only replaces its items instead of
            // creating a new one.
            val filePreviewAdapter = rvAttachedFiles.bindFilePreviews(
                FilePreviewLayout.ImgSize.Medium,
                R.dimen.default_margin_8,
                onRemoteFileClicked
            )

            // Variant rows come from createPreviewAnswerDelegate and get the same file-click
            // callback as the attachment previews.
            val itemAdapter = f8.f_2<List<ListItem>>(createPreviewAnswerDelegate(onRemoteFileClicked))
            holder.containerView!!.findViewById<RecyclerView>(ViewIds.rvVariants).apply {
                layoutManager = LinearLayoutManager(holder.context)
                adapter = itemAdapter
                // The decoration is added during setup, not inside bind, because adding it on
                // every bind would stack the spacing.
                val vStartPadding = holder.context.dimenPx(R.dimen.default_margin_8)
                addItemDecoration(SpacingItemDecoration(0, vStartPadding, 0, 0))
            }

            holder.bind {
                val question = holder.item.question
                // position is put into answer_n exactly as stored, with no offset applied.
                holder.containerView!!.findViewById<TextView>(ViewIds.tvAnswerNumber).text =
                    holder.getString(R.string.answer_n, holder.item.position)

                // A null isRequired counts as not required, so such a question gets plain styled
                // text and no link.
                val required = holder.item.question.isRequired ?: false
                holder.containerView!!.findViewById<TextView>(ViewIds.tvTitle).run {
                    // A null question or type becomes an empty string, so the title never contains
                    // the word "null".
                    val title = holder.getString(
                        R.string.poll_question_mask,
                        question.question.orEmpty(),
                        question.type.orEmpty()
                    )
                    val typeText = holder.getString(R.string.poll_question_type, question.type.orEmpty())

                    // For optional questions, typeText only gets the grey appearance. For required
                    // ones, it becomes a link with an info icon that calls back with the
                    // question's full HTML.
                    if (!required) {
                        setTextWithAppearanceSpan(title, typeText, R.style.TextView_Regular_LightGreyTitle_12)
                    } else {
                        setClickableAppearanceText(
                            title = title,
                            drawable = holder.getDrawable(R.drawable.ic_information_icon),
                            link = typeText,
                            appearance = R.style.TextView_Regular_LightGreyTitle_12,
                            linkClick = { onCompulsoryQuestionClick(holder.item.question.questionFullHtm) }
                        )
                    }
                }

                // The attachments list is shown only when the question has attachments
                val filesAttachment = holder.item.question.filesAttachment
                // Only null hides the list; an empty attachments list leaves it visible with no
                // previews.
                rvAttachedFiles.visibility = if (filesAttachment == null) View.GONE else View.VISIBLE
                if (filesAttachment != null) {
                    filePreviewAdapter.setItems(filesAttachment.map(AttachedFileMapper::map))
                }

                // Variants are converted and resubmitted on every bind, so a reused holder shows
                // only the current question's answers.
                itemAdapter.submitItems(holder.item.question.variants.toListItems())
            }
        },
        // Inflates the item layout without attaching it to the parent
        { parent: ViewGroup, layoutRes: Int -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) }
    )
}
