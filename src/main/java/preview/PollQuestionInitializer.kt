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
import g8.a_2
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout.ImgSize

object PollQuestionInitializer {

    fun initialize(holder: a_2<PreviewPollQuestionItem>) {
        val rvQuestionAttachedFiles: RecyclerView =
            holder.Q()!!.findViewById(ViewIds.rvQuestionAttachedFiles)
        // Both adapters are built before holder.O and are only refilled inside its block.
        val questionAttachedFilesAdapter = setupFilePreview(
            recyclerView = rvQuestionAttachedFiles,
            itemSize = ImgSize.Medium,
            viewPaddingResId = R.dimen.default_margin_12,
            null,
        )

        // Answers go in a nested list whose rows come from AnswerPreviewDelegate.
        val answerItemsAdapter = f_2<List<ListItem>>(AnswerPreviewDelegate.createDelegate())
        holder.Q()!!.findViewById<RecyclerView>(ViewIds.rvAnswers).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = answerItemsAdapter

            val verticalSpace = context.resources.getDimensionPixelSize(R.dimen.default_margin_8)
            // Only the second spacing argument is non-zero: default_margin_8 converted to pixels.
            val spacing = SpacingItemDecoration(0, verticalSpace, 0, 0)
            addItemDecoration(spacing)
        }

        // The subtitle is hidden for poll questions; the OSS question delegate fills it instead.
        holder.Q()!!.findViewById<View>(ViewIds.tvSubTitle)!!.isVisible = false

        holder.O {

            holder.Q()!!.findViewById<TextView>(ViewIds.tvAnswerNumber).text =
                holder.V(R.string.answer_n, holder.T().position)

            // selectedAnswerType goes into the title, and the poll_question_type text marks the
            // part given the light grey 12 style.
            holder.Q()!!.findViewById<TextView>(ViewIds.tvTitle).setTextWithAppearanceSpan(
                text = holder.V(
                    R.string.poll_question_mask,
                    holder.T().questionPageItem.question,
                    holder.T().questionPageItem.selectedAnswerType,
                ),
                boldText = holder.V(
                    R.string.poll_question_type,
                    holder.T().questionPageItem.selectedAnswerType,
                ),
                appearance = R.style.TextView_Regular_LightGreyTitle_12,
            )

            val attachedFiles = holder.T().questionPageItem.attachedFiles
            // The files list is hidden when there are no files, and setItems is then skipped.
            holder.Q()!!.findViewById<View>(ViewIds.rvQuestionAttachedFiles)!!.isVisible = attachedFiles.isNotEmpty()
            if (attachedFiles.isNotEmpty()) {
                questionAttachedFilesAdapter.setItems(attachedFiles)
            }

            // Empty answers are filtered out, so the answers adapter never receives them.
            val answerItems = holder.T().questionPageItem.answerItems
                .filter { !it.isEmpty }
            answerItemsAdapter.updateItems(answerItems)
        }
    }
}
