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

/**
 * Delegate for ClaimQuestionItem rows: a numbered title, optional attachment previews and a nested
 * list of answer variants.
 */
object ClaimResultDelegates {

    @JvmStatic
    fun create(
        onCompulsoryQuestionClick: (questionFullHtm: String?) -> Unit,
        onRemoteFileClicked: (file: RemoteFile?) -> Unit
    ): f8.c_2<List<ListItem>> = g8.b_2(
        R.layout.item_claim_result,
        { item: ListItem, _: List<ListItem>, _: Int -> item is ClaimQuestionItem },
        { holder: g8.a_2<ClaimQuestionItem> ->
            val rvAttachedFiles = holder.Q()!!.findViewById<RecyclerView>(ViewIds.rvAttachedFiles)
            // Both adapters are created once here, outside the block below, which only pushes new
            // items into them.
            val filePreviewAdapter = rvAttachedFiles.bindFilePreviews(
                FilePreviewLayout.ImgSize.Medium,
                R.dimen.default_margin_8,
                onRemoteFileClicked
            )

            // Variants use the preview-answer delegate and share the attachments' file-click
            // callback.
            val itemAdapter = f8.f_2<List<ListItem>>(createPreviewAnswerDelegate(onRemoteFileClicked))
            holder.Q()!!.findViewById<RecyclerView>(ViewIds.rvVariants).apply {
                layoutManager = LinearLayoutManager(holder.R())
                adapter = itemAdapter
                val vStartPadding = holder.R().dimenPx(R.dimen.default_margin_8)
                addItemDecoration(SpacingItemDecoration(0, vStartPadding, 0, 0))
            }

            holder.O {
                val question = holder.T().question
                // position is shown exactly as given, so the caller decides whether numbering
                // starts at 0 or 1.
                holder.Q()!!.findViewById<TextView>(ViewIds.tvAnswerNumber).text =
                    holder.V(R.string.answer_n, holder.T().position)

                // A null isRequired counts as not required.
                val required = holder.T().question.isRequired ?: false
                holder.Q()!!.findViewById<TextView>(ViewIds.tvTitle).run {
                    val title = holder.V(
                        R.string.poll_question_mask,
                        question.question.orEmpty(),
                        question.type.orEmpty()
                    )
                    val typeText = holder.V(R.string.poll_question_type, question.type.orEmpty())

                    // Optional questions show the type as plain styled text. Required ones add an
                    // info icon and make the type a link that passes questionFullHtm, possibly
                    // null, to the callback.
                    if (!required) {
                        setTextWithAppearanceSpan(title, typeText, R.style.TextView_Regular_LightGreyTitle_12)
                    } else {
                        setClickableAppearanceText(
                            title = title,
                            drawable = holder.S(R.drawable.ic_information_icon),
                            link = typeText,
                            appearance = R.style.TextView_Regular_LightGreyTitle_12,
                            linkClick = { onCompulsoryQuestionClick(holder.T().question.questionFullHtm) }
                        )
                    }
                }

                // The attachments list is shown only when the question has attachments
                val filesAttachment = holder.T().question.filesAttachment
                rvAttachedFiles.visibility = if (filesAttachment == null) View.GONE else View.VISIBLE
                // A non-null but empty list keeps the list visible with no previews.
                if (filesAttachment != null) {
                    filePreviewAdapter.setItems(filesAttachment.map(AttachedFileMapper::map))
                }

                itemAdapter.submitItems(holder.T().question.variants.toListItems())
            }
        },
        // Inflates the item layout without attaching it to the parent
        { parent: ViewGroup, layoutRes: Int -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) }
    )
}
