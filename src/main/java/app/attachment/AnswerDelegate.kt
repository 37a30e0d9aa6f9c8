/*
 * Builds the list delegate that shows one editable answer option of a poll question. Code outside
 * onBind attaches a text watcher and click handlers that push edits and actions back through the
 * three callbacks. The onBind block redraws the number, text, dimming and attachment state from
 * the item. The list is expected to end with one dimmed placeholder answer: typing the first
 * non-blank character into it turns it into a real answer and asks for a fresh placeholder through
 * addEmptyAnswer.
 */
package app.attachment

import layoutdelegate.onBind
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.PollQuestionItemListener
import app.ui.util.show
import dsl.LayoutAdapterDelegate
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.PollType

/**
 * Функция создания делегата по отображению варианта ответа на вопрос опроса
 */
fun createDelegate(
    deleteAnswer: (PollAnswerItem) -> Unit,
    addEmptyAnswer: () -> Unit,
    questionItemListener: PollQuestionItemListener
): AdapterDelegate<List<ListItem>> {

    return LayoutAdapterDelegate<PollAnswerItem, ListItem>(
        R.layout.item_answer,
        { item, _, _ ->
            item is PollAnswerItem && item.pollType == PollType.POLL
        },
        {
            val etAnswer = containerView.findViewById<TextView>(ViewIds.etAnswer)

            etAnswer.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Every change writes the text straight into the item, so the model holds the
                    // edit without a separate save step.
                    item.answerText = s.toString()
                    // The placeholder is promoted only once, because isEmpty is cleared before
                    // addEmptyAnswer is called, so later keystrokes in the same row add no more
                    // placeholders. For example, with answers [A, placeholder], typing "B" gives
                    // [A, B, new placeholder], while typing only spaces promotes nothing.
                    if (item.isEmpty && s.toString().isNotBlank()) {
                        containerView.findViewById<ConstraintLayout>(ViewIds.clAnswer).alpha = 1F
                        containerView.findViewById<View>(ViewIds.ivDelete).show()
                        item.isEmpty = false
                        addEmptyAnswer()
                    }
                    questionItemListener.onAnswersChanged()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

            // These handlers only report the item to the callbacks; deleting it and attaching or
            // removing its file are done by the caller.
            containerView.findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
                deleteAnswer(item)
            }

            containerView.findViewById<ImageButton>(ViewIds.btnAttachFile).setOnClickListener {
                questionItemListener.onAttachFile(item)
            }

            containerView.findViewById<ImageButton>(ViewIds.btnRemoveAttachedFile).setOnClickListener {
                questionItemListener.onRemoveAttachedFile(item)
            }

            onBind {
                // position is zero-based, so the first row shows the answer_n string with 1.
                containerView.findViewById<TextView>(ViewIds.tvAnswerNumber).text =
                    getString(R.string.answer_n, position + 1)

                // setText fires the watcher added above, so each bind also writes the same text
                // back into the item and calls onAnswersChanged.
                containerView.findViewById<AppCompatEditText>(ViewIds.etAnswer)
                    .setText(item.answerText)

                // The placeholder is drawn at 0.6 opacity and its delete icon is INVISIBLE rather
                // than GONE, which keeps the icon's space so the row does not shift when the icon
                // appears.
                containerView.findViewById<ConstraintLayout>(ViewIds.clAnswer).alpha =
                    if (item.isEmpty) 0.6F else 1F
                containerView.findViewById<View>(ViewIds.ivDelete).visibility =
                    if (item.isEmpty) View.INVISIBLE else View.VISIBLE

                val hasFile = item.attachedFile != null

                // The preview shows only for an attached image, while the file name and the remove
                // button show for any attached file.
                containerView.findViewById<View>(ViewIds.imgAttachedFile).visibility =
                    if (hasFile && item.attachedFile?.isImage == true) View.VISIBLE else View.GONE
                containerView.findViewById<View>(ViewIds.tvAttachedFileName).visibility =
                    if (hasFile) View.VISIBLE else View.GONE
                containerView.findViewById<View>(ViewIds.btnRemoveAttachedFile).visibility =
                    if (hasFile) View.VISIBLE else View.GONE

                item.attachedFile?.let {
                    containerView.findViewById<TextView>(ViewIds.tvAttachedFileName).text = it.fullName
                    // Only images load their URI into the preview; for other files the preview
                    // stays GONE.
                    if (it.isImage) {
                        containerView.findViewById<ImageView>(ViewIds.imgAttachedFile)
                            .setImageURI(it.uri)
                    }
                }
            }
        },
        { parent: ViewGroup, layoutId: Int ->
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    )
}
