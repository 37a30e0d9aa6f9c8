/*
 * Builds the adapter delegate that draws one answered poll question as a results row. The setup
 * block makes one attached-files preview adapter per row view, and each bind refills it. Each bind
 * then sets the numbered heading and the title; for required questions the title becomes clickable
 * and passes the question's full HTML to onCompulsoryQuestionClick. The answer list is rebuilt on
 * every bind, and the item's PollType picks its shape. OSS shows bulleted variants with no counts
 * and no comment, while POLL shows each variant with its voter count, percentage and the user's
 * comment.
 */
package poll2

import android.view.View
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import app.file.RemoteFile
import kotlinx.android.synthetic.main.item_poll_result.*
import kotlinx.android.synthetic.main.layout_poll_answer_voted.view.*
import ru.telralor.ed.environment.enums.PollType
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout
import ru.telralor.ed.domain.server_models.response.setFormattedVariantText
import app.ui.util.createPreviewAdapter
import app.ui.util.hide
import app.ui.util.inflateView
import app.ui.util.orZero
import app.ui.util.setClickableAppearanceText
import app.ui.util.setTextOrHide
import app.ui.util.setTextWithAppearanceSpan

fun pollResultDelegate(
    onCompulsoryQuestionClick: (questionText: String) -> Unit,
    onRemoteFileClicked: (RemoteFile) -> Unit
): AdapterDelegate<List<ListItem>> =
    adapterDelegateLayoutContainer<QuestionItem, ListItem>(R.layout.item_poll_result) {

        // This runs once per created row view, outside bind, so the same preview adapter is reused
        // for every item bound into that row.
        val attachedFilesAdapter = createPreviewAdapter(
            recyclerView = rvAttachedFiles,
            imageSize = FilePreviewLayout.ImgSize.Medium,
            spacingRes = R.dimen.default_margin_12,
            onRemoteFileClicked = onRemoteFileClicked
        )

        bind {

            val question = item.question

            tvAnswerN.text =
                getString(R.string.answer_n, item.position)
            // A null isRequired counts as optional, so such questions get the plain styled title.
            val isRequired = question.isRequired ?: false
            val attachments = question.filesAttachment
            // The list is hidden when empty, but setItems still runs, so files left from an
            // earlier item in a recycled row are replaced.
            rvAttachedFiles.visibility = if (attachments.isNotEmpty()) View.VISIBLE else View.GONE
            attachedFilesAdapter.setItems(attachments)
            if (!isRequired) {
                tvTitle.setTextWithAppearanceSpan(
                    text = getString(
                        R.string.poll_question_mask,
                        question.question.orEmpty(),
                        question.getTypeText(context)
                    ),
                    boldText = getString(
                        R.string.poll_question_type,
                        question.getTypeText(context)
                    ),
                    appearance = R.style.TextView_Regular_LightGreyTitle_12
                )
            } else {
                // For required questions an info icon and a clickable type label are added. The
                // click sends questionFullHtml, or an empty string if it is null.
                tvTitle.setClickableAppearanceText(
                    title = getString(
                        R.string.poll_question_mask,
                        question.question.orEmpty(),
                        question.getTypeText(context)
                    ),
                    drawable = getDrawable(R.drawable.ic_information_icon),
                    link = getString(
                        R.string.poll_question_type,
                        question.getTypeText(context)
                    ),
                    appearance = R.style.TextView_Regular_LightGreyTitle_12
                ) { onCompulsoryQuestionClick(item.question.questionFullHtml.orEmpty()) }
            }

            // Rows are recycled, so old answer views must be removed first, or answers from the
            // previously bound item would pile up below the new ones.
            llAnswers.removeAllViews()

            when (item.type) {
                PollType.OSS -> {
                    // Only the variants the user voted for; all variants if none is marked
                    val answers = question.variants?.filter { it?.my == true }.orEmpty().let {
                        it.ifEmpty { question.variants.orEmpty() }
                    }

                    answers.forEach { item ->
                        val answerView =
                            llAnswers.inflateView(R.layout.layout_poll_answer_voted)

                        // This prefixes a bullet, so "yes" shows as "∙ Yes". If the text is null,
                        // the view is cleared.
                        answerView.tvAnswer.text =
                            item?.text?.capitalize()?.let { "\u2219 $it" }
                        // Vote counts and percentages are not shown for OSS.
                        answerView.tvVotersCount.hide()
                        answerView.tvPercent.hide()

                        // The listener reads attachedFile when clicked and ignores clicks when
                        // there is no file.
                        answerView.previewFile.setOnClickListener {
                            item.attachedFile?.let { onRemoteFileClicked(it) }
                        }
                        val attachment = item.attachedFile
                        // Visibility is set on every bind, because a recycled answer view may have
                        // shown a file before.
                        answerView.previewFile.visibility = if (attachment != null) View.VISIBLE else View.GONE
                        attachment?.let {
                            answerView.previewFile.remoteFile = it
                        }

                        llAnswers.addView(answerView)
                    }

                    tvMyCommentTitle.hide()
                    tvMyComment.hide()
                }

                PollType.POLL -> {
                    question.variants.forEach { item ->
                        val answerView =
                            llAnswers.inflateView(R.layout.layout_poll_answer_voted)

                        answerView.tvAnswer.setFormattedVariantText(item)

                        // A null voter count is shown as "0", and a null percent is formatted as
                        // 0.
                        answerView.tvVotersCount.text =
                            item.votersCount.orZero().toString()

                        answerView.tvPercent.text = getString(
                            R.string.poll_voted_percent,
                            item.percent.orZero()
                        )

                        answerView.previewFile.setOnClickListener {
                            item.attachedFile?.let { onRemoteFileClicked(it) }
                        }
                        val attachment = item.attachedFile
                        answerView.previewFile.visibility = if (attachment != null) View.VISIBLE else View.GONE
                        attachment?.let {
                            answerView.previewFile.remoteFile = it
                        }

                        llAnswers.addView(answerView)
                    }

                    // The comment title shows only when the comment has non-whitespace text, so "
                    // " hides it.
                    tvMyCommentTitle.visibility = if (question.comment.isNullOrBlank()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    tvMyComment.setTextOrHide(question.comment)
                }

                else -> Unit
            }
        }
    }
