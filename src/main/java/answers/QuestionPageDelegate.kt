/*
 * Builds a list-adapter delegate that shows one question page item: a predicate picks
 * OssQuestionPageItem entries, a factory inflates the page layout, and a binder wires the views.
 * The binder's invoke runs once per created view holder. It sets click and selection listeners and
 * creates the attached-file list adapter and the two spinner adapters. The holder.bind block then
 * runs on every bind and refills those same adapters and views from the current item. User edits
 * go back by changing holder.item (selected positions, question text) and then calling
 * onQuestionChanged on the shared listener.
 */
package answers

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.ListItem
import app.adapters.FitHeightSpinnerAdapter
import app.model.PollQuestionItemListener
import app.model.Question
import app.parcel.SpacingItemDecoration
import app.parcel.SpinnerItemListener
import app.ui.util.inflateView
import app.ui.util.setCounterColorRange
import app.ui.util.submitItems
import attachedfiles.createAttachedFileDelegate
import attachedfiles.FileClickListener
import app.file.LocalFile
import com.google.android.material.textfield.TextInputLayout
import f8.c_2
import f8.f_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import views.ViewIds
import ru.telralor.ed.R

/**
 * Every holder this delegate creates reports to the same listener instance, so the listener must
 * be able to handle callbacks for any question position.
 */
fun createQuestionDelegate(questionItemListener: PollQuestionItemListener): c_2<List<ListItem>> {
    return adapterDelegateLayoutContainer(
        R.layout.item_oss_question_page,
        QuestionItemPredicate,
        block = QuestionBinder(questionItemListener),
        layoutInflater = QuestionViewFactory
    )
}

/**
 * The items list and position are ignored, so whether an entry matches depends only on its runtime
 * type.
 */
private object QuestionItemPredicate : (Any, List<*>, Int) -> Boolean {
    override fun invoke(item: Any, items: List<*>, pos: Int): Boolean {
        return item is OssQuestionPageItem
    }
}

/**
 * Passing parent with attachToRoot false lets the XML layout params apply, while leaving the
 * RecyclerView to attach the returned view itself.
 */
private object QuestionViewFactory : (ViewGroup, Int) -> View {
    override fun invoke(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)
}

/**
 * Keeps no per-item state of its own; each holder's adapters live in local variables captured by
 * the closures created in invoke.
 */
private class QuestionBinder(
    val questionItemListener: PollQuestionItemListener
) : (AdapterDelegateLayoutContainerViewHolder<OssQuestionPageItem>) -> Unit {

    override fun invoke(holder: AdapterDelegateLayoutContainerViewHolder<OssQuestionPageItem>) {
        // `!!` throws if containerView returns null. Every lookup below depends on this.
        holder.containerView!!.findViewById<ImageView>(ViewIds.delete_question_theme_button).setOnClickListener {
            questionItemListener.onPreviousQuestionClick()
        }
        holder.containerView!!.findViewById<ImageView>(ViewIds.add_question_theme_button).setOnClickListener {
            questionItemListener.onNextQuestionClick()
        }
        holder.containerView!!.findViewById<ImageView>(ViewIds.attachment_button).setOnClickListener {
            // holder.item is read when the button is clicked, not when the listener is set, so it
            // uses the item current at that time.
            questionItemListener.onDeleteQuestionClick(holder.item as Question)
        }
        holder.containerView!!.findViewById<FrameLayout>(ViewIds.delete_question_button).setOnClickListener {
            questionItemListener.onAttachFileClick()
        }
        holder.containerView!!.findViewById<ImageButton>(ViewIds.go_to_message_button).setOnClickListener {
            questionItemListener.onAddQuestionClick()
        }
        // Created once per holder and reused on every rebind; its click callback passes the tapped
        // file straight to the listener.
        val adapter =
            f_2(createAttachedFileDelegate(object : FileClickListener {
                override fun onFileClick(file: LocalFile) {
                    questionItemListener.onAttachedFileClick(file)
                }
            }))
        with(holder.containerView!!.findViewById<RecyclerView>(ViewIds.rvOssQuestionAttachedFiles)) {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // The spacing decoration is added here in invoke, not in bind, so a recycled holder
            // does not stack one more decoration on each rebind; each row gets default_margin_8 of
            // top space.
            val spaceTop = context.resources.getDimensionPixelSize(R.dimen.default_margin_8)
            addItemDecoration(SpacingItemDecoration(0, spaceTop, 0, 0))
        }
        // Both spinner adapters are attached once here and only emptied and refilled in bind, so a
        // spinner keeps the same adapter object for the holder's whole life.
        val groupThemeAdapter = FitHeightSpinnerAdapter(holder.context)
        holder.containerView!!.findViewById<Spinner>(ViewIds.group_tag_spinner).adapter = groupThemeAdapter
        holder.containerView!!.findViewById<Spinner>(ViewIds.group_tag_spinner)
            .setOnItemSelectedListener(object : SpinnerItemListener {
                override fun onPositionSelected(position: Int) {
                    // The new index is stored on the item before the listener is notified, so
                    // onQuestionChanged already sees the updated selection.
                    holder.item.setSelectedPositionGroupTheme(position)
                    questionItemListener.onQuestionChanged()
                }
            })
        val themeAdapter = FitHeightSpinnerAdapter(holder.context)
        holder.containerView!!.findViewById<Spinner>(ViewIds.spinnerTheme).adapter = themeAdapter
        holder.containerView!!.findViewById<Spinner>(ViewIds.spinnerTheme).setOnItemSelectedListener(
            object : SpinnerItemListener {
                override fun onPositionSelected(position: Int) {
                    holder.item.setSelectedPositionTheme(position)
                    questionItemListener.onQuestionChanged()
                }
            }
        )
        // Runs on every bind, so everything below must fully reset views that a recycled holder
        // may have shown for another item.
        holder.bind {
            // The shown number is bindingAdapterPosition plus one, so a bindingAdapterPosition of 0 shows 1.
            holder.containerView!!.findViewById<TextView>(ViewIds.question_number_text).text =
                holder.getString(R.string.question_n, holder.bindingAdapterPosition + 1)

            holder.containerView!!.findViewById<TextView>(ViewIds.theme_header).text =
                holder.getString(R.string.question_theme_required)

            // With bindingAdapterPosition equal to 0 the delete-theme button is disabled.
            holder.containerView!!.findViewById<ImageView>(ViewIds.delete_question_theme_button).isEnabled =
                holder.bindingAdapterPosition != 0
            // The add-theme button is disabled whenever the listener reports this position as the
            // last question.
            holder.containerView!!.findViewById<ImageView>(ViewIds.add_question_theme_button).isEnabled =
                !questionItemListener.isLastQuestion(holder.bindingAdapterPosition)
            // Attachments are enabled when bindingAdapterPosition is not 0 or the theme is not a duplicate, and never
            // for an auto-created item.
            holder.containerView!!.findViewById<ImageView>(ViewIds.attachment_button).isEnabled =
                (holder.bindingAdapterPosition != 0 || !questionItemListener.isLastQuestion(holder.bindingAdapterPosition)) &&
                        !holder.item.isAutoCreated
            holder.containerView!!.findViewById<Spinner>(ViewIds.group_tag_spinner).isEnabled =
                !holder.item.isAutoCreated
            holder.containerView!!.findViewById<Spinner>(ViewIds.spinnerTheme).isEnabled =
                !holder.item.isAutoCreated
            // The theme spinner is hidden while the group selection is position 0; for example,
            // group position 3 shows it.
            holder.containerView!!.findViewById<View>(ViewIds.spinnerTheme).visibility =
                if (holder.item.getSelectedPositionGroupTheme() != 0) View.VISIBLE else View.GONE

            // Old text fields are removed before a new one is inflated, so a recycled holder never
            // keeps an earlier EditText whose watcher writes to the item.
            holder.containerView!!.findViewById<FrameLayout>(ViewIds.flQuestionContainer).removeAllViews()
            val container = holder.containerView!!.findViewById<ViewGroup>(ViewIds.flQuestionContainer)
            val textFieldView = container.inflateView(R.layout.item_oss_question_text_field)
            val editText = textFieldView.findViewById<AppCompatEditText>(ViewIds.etQuestion).apply {
                setText(holder.item.question)
            }
            textFieldView.findViewById<TextInputLayout>(ViewIds.tilQuestion).setCounterColorRange(20)
            // The text is set before this watcher is attached, so filling in the stored question
            // does not write back to the item or call onQuestionChanged.
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // Each edit stores the whole current text, not just the change, and then
                    // notifies the listener.
                    holder.item.question = s.toString()
                    questionItemListener.onQuestionChanged()
                }
            })
            // Editing is allowed only after a theme position above 0 is chosen: position 0
            // disables the field, and position 2 enables it.
            editText.isEnabled = holder.item.getSelectedPositionTheme() > 0
            holder.containerView!!.findViewById<FrameLayout>(ViewIds.flQuestionContainer).addView(textFieldView)

            // The file list takes up no space when the item has no attachments.
            holder.containerView!!.findViewById<View>(ViewIds.rvOssQuestionAttachedFiles).visibility =
                if (holder.item.attachedFiles.isEmpty()) View.GONE else View.VISIBLE

            // Files are handed to the adapter only when there are some to show.
            if (holder.item.attachedFiles.isNotEmpty()) {
                adapter.submitItems(holder.item.attachedFiles)
            }
            // Clearing before addAll replaces the titles instead of appending to the previous
            // bind's entries.
            groupThemeAdapter.clear()
            groupThemeAdapter.addAll(holder.item.rootThemes.map { it.title })
            // The selection is applied after the list is refilled, so the stored index refers to
            // the new titles.
            holder.containerView!!.findViewById<Spinner>(ViewIds.group_tag_spinner)
                .setSelection(holder.item.getSelectedPositionGroupTheme())
            // Theme titles are rebuilt the same way as the group titles: cleared first, then
            // filled from the item.
            themeAdapter.clear()
            themeAdapter.addAll(holder.item.themeTitles)
            // As with the group spinner, this index is applied only after the titles are in place.
            holder.containerView!!.findViewById<Spinner>(ViewIds.spinnerTheme)
                .setSelection(holder.item.getSelectedPositionTheme())
        }
    }
}
