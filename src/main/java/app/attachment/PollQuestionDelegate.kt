/*
 * Builds the list delegate for one poll question page by passing b_2 the page layout, a
 * PollQuestionPageItem type check, a setup lambda and the inflater. The setup lambda wires each
 * control to PollQuestionItemListener and creates the adapters for attached files, the answer type
 * spinner and the answers. It then registers a bind block. That block reads the
 * PollQuestionPageItem held by the holder, sets the navigation state from the adapter position and
 * refreshes the nested lists. User edits are written straight back into the item before the
 * listener's onQuestionChanged is called.
 */
package app.attachment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.FullWidthSpinnerAdapter
import app.file.LocalFile
import app.model.PollQuestionItemListener
import app.model.Question
import app.model.QuestionItemsDelegate
import app.parcel.SpacingItemDecoration
import app.parcel.SpinnerItemListener
import app.ui.util.AdapterUtils
import app.ui.util.inflateView
import app.ui.util.setCounterColorRange

import attachedfiles.createAttachedFileDelegate
import attachedfiles.FileClickListener

import com.google.android.material.textfield.TextInputLayout

import f8.c_2
import f8.f_2

import g8.b_2

import model.ListItem

import ru.telralor.ed.R

import views.ViewIds

object PollQuestionDelegate {

    @JvmStatic
    fun createDelegate(questionItemListener: PollQuestionItemListener): c_2<List<ListItem>> {
        return b_2(
            R.layout.item_question_page,
            PollQuestionIsForViewType::isForViewType,
            { holder ->
                holder.containerView.findViewById<ImageView>(ViewIds.ivPreviousQuestion).setOnClickListener { questionItemListener.onPreviousQuestionClick() }
                holder.containerView.findViewById<ImageView>(ViewIds.ivNextQuestion).setOnClickListener { questionItemListener.onNextQuestionClick() }
                // The cast to Question holds because isForViewType only admits
                // PollQuestionPageItem, which implements Question. holder.item is read at click
                // time, so the click acts on whatever item is bound then.
                holder.containerView.findViewById<ImageView>(ViewIds.ivDeleteQuestion).setOnClickListener { questionItemListener.onDeleteQuestionClick(holder.item as Question) }
                holder.containerView.findViewById<ImageButton>(ViewIds.ibAddQuestion).setOnClickListener { questionItemListener.onAddQuestionClick() }
                holder.containerView.findViewById<FrameLayout>(ViewIds.flAttachFile).setOnClickListener { questionItemListener.onAttachFileClick() }

                // Attached file clicks are forwarded unchanged to the listener.
                val attachedFilesAdapter = f_2(createAttachedFileDelegate(object : FileClickListener {
                    override fun onFileClick(file: LocalFile) {
                        questionItemListener.onAttachedFileClick(file)
                    }
                }))
                holder.containerView.findViewById<RecyclerView>(ViewIds.rvQuestionAttachedFiles).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = attachedFilesAdapter
                    // The decoration is added here, outside the bind block, so rebinding this
                    // holder does not stack another spacing decoration.
                    addItemDecoration(
                        SpacingItemDecoration(
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.default_margin_6),
                            0,
                            0
                        )
                    )
                }

                val spinnerAdapter = FullWidthSpinnerAdapter(holder.context)
                holder.containerView.findViewById<Spinner>(ViewIds.spQuestionType).setAdapter(spinnerAdapter)
                // Writes the chosen index into the bound item, then notifies the listener.
                // selectedAnswerValue and selectedAnswerType in PollQuestionPageItem are both
                // derived from this index.
                holder.containerView.findViewById<Spinner>(ViewIds.spQuestionType).onItemSelectedListener = object : SpinnerItemListener {
                    override fun onPositionSelected(position: Int) {
                        (holder.item as PollQuestionPageItem).selectedPositionAnswerType = position
                        questionItemListener.onQuestionChanged()
                    }
                }

                val questionsAdapter = QuestionItemsDelegate(questionItemListener)
                holder.containerView.findViewById<RecyclerView>(ViewIds.rvAnswers).apply {
                    layoutManager = LinearLayoutManager(holder.context)
                    adapter = questionsAdapter

                    addItemDecoration(SpacingItemDecoration(
                        0,
                        holder.context.resources.getDimensionPixelSize(R.dimen.default_margin_24),
                        0,
                        0
                    ))
                }

                // Reads the holder's current item and position. The question number is the adapter
                // position plus one, so position 2 passes 3 to question_n.
                holder.bind { items ->
                    holder.containerView.findViewById<TextView>(ViewIds.tvQuestionNumber).text =
                        holder.getString(R.string.question_n, holder.bindingAdapterPosition + 1)
                    // Previous is disabled on the first page. Next is disabled when the listener
                    // reports this position as the last.
                    holder.containerView.findViewById<ImageView>(ViewIds.ivPreviousQuestion).isEnabled = holder.bindingAdapterPosition != 0
                    holder.containerView.findViewById<ImageView>(ViewIds.ivNextQuestion).isEnabled = !questionItemListener.isLastQuestion(
                        holder.bindingAdapterPosition
                    )
                    // Delete stays enabled unless the page is both first and last, that is, the
                    // only question. At position 0 with isLastQuestion(0) true, both sides are
                    // false.
                    holder.containerView.findViewById<ImageView>(ViewIds.ivDeleteQuestion).isEnabled =
                        (holder.bindingAdapterPosition != 0 || !questionItemListener.isLastQuestion(holder.bindingAdapterPosition))
                    // The files list is hidden when empty. Its adapter is refreshed only when
                    // there are files to show.
                    holder.containerView.findViewById<RecyclerView>(ViewIds.rvQuestionAttachedFiles).visibility =
                        if ((holder.item as PollQuestionPageItem).attachedFiles.isEmpty()) View.GONE else View.VISIBLE
                    if ((holder.item as PollQuestionPageItem).attachedFiles.isNotEmpty()) {
                        AdapterUtils.updateItems(attachedFilesAdapter, (holder.item as PollQuestionPageItem).attachedFiles)
                    }

                    // The spinner shows the second element of each pair as its label, while the
                    // first element is the value that selectedAnswerValue returns. Entries are
                    // rebuilt before setSelection, so the stored index refers to this item's list.
                    spinnerAdapter.clear()
                    spinnerAdapter.addAll((holder.item as PollQuestionPageItem).questionTypeItems.map { it.second })
                    holder.containerView.findViewById<Spinner>(ViewIds.spQuestionType).setSelection((holder.item as PollQuestionPageItem).selectedPositionAnswerType)

                    // A fresh text field is inflated on every bind after the container is cleared.
                    // A watcher from an earlier bind therefore stays with the discarded field and
                    // cannot write into a different item.
                    holder.containerView.findViewById<FrameLayout>(ViewIds.flQuestionContainer).removeAllViews()
                    val questionTextField =
                        holder.containerView.findViewById<FrameLayout>(ViewIds.flQuestionContainer).inflateView(R.layout.item_poll_question_text_field)
                    questionTextField.findViewById<AppCompatEditText>(ViewIds.etQuestion).apply {
                        // The text is set before the watcher is attached, so loading the stored
                        // question does not trigger onQuestionChanged.
                        setText((holder.item as PollQuestionPageItem).question)
                        // 20 matches the minimum question length that PollQuestionPageItem.isValid
                        // accepts.
                        questionTextField.findViewById<TextInputLayout>(ViewIds.tilQuestion)
                            .setCounterColorRange(20)
                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                sequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                            ) {
                            }

                            override fun onTextChanged(
                                sequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                            ) {
                            }

                            // Every edit copies the full text into the item and then notifies the
                            // listener.
                            override fun afterTextChanged(editable: Editable?) {
                                (holder.item as PollQuestionPageItem).question = editable.toString()

                                questionItemListener.onQuestionChanged()
                            }
                        })
                    }
                    holder.containerView.findViewById<FrameLayout>(ViewIds.flQuestionContainer).addView(questionTextField)

                    // The answers list is refreshed last, from the item's mutable answerItems.
                    AdapterUtils.updateItems(questionsAdapter, ((holder.item as PollQuestionPageItem).answerItems))
                }
            },
            PollQuestionViewInflater::inflate
        )
    }
}
