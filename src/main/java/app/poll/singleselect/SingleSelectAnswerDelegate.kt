/*
 * Builds the list delegate that renders a radio-button poll variant with an optional preview of an
 * attached file. It claims only VariantItem entries of type RADIO_BUTTON. Tapping the row reports
 * the variant to the listener.
 */
package app.poll.singleselect

import android.view.View
import model.ItemIdentity
import app.poll.question.PollQuestionsViewModel.VariantItem
import app.file.RemoteFile
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_singleselect_answer.*
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.PollQuestionType

fun singleSelectAnswerDelegate(listener: PollListener, onFileSelected: ((RemoteFile) -> Unit)?) =
        adapterDelegateLayoutContainer<VariantItem, ItemIdentity>(R.layout.item_singleselect_answer,
                { item, _, _ -> item is VariantItem && item.type == PollQuestionType.RADIO_BUTTON }
        ) {
            // Set once per view holder, this listener reads item at click time, so it follows
            // whichever variant is bound. It does nothing when onFileSelected is null.
            previewFile.setOnClickListener {
                item.attachedFile?.let { onFileSelected?.invoke(it) }
            }

            bind {
                tvSingleTitle.text = item.text
                answer.isChecked = item.isChecked
                tvSingleTitle.setTitleBold(item.isChecked)
                containerView.setOnClickListener { listener.onVariantSelected(item) }
                val attachedFile = item.attachedFile
                previewFile.visibility = if (attachedFile != null) View.VISIBLE else View.GONE
                // remoteFile is assigned only when a file exists, so a hidden preview keeps the
                // previous file.
                if (attachedFile != null) {
                    previewFile.remoteFile = attachedFile
                }
            }
        }
