/*
 * Builds the list entry for a checkbox answer variant, plus a helper that styles its title. The
 * setup block wires the file preview click once per holder. Each bind writes the title, check
 * state and bold style from the item. It also installs a row click handler that flips the check
 * state on both the checkbox and the item.
 */
package app.poll.singleselect

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.file.RemoteFile
import app.poll.question.PollQuestionsViewModel
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ItemIdentity
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout

fun multiSelectAnswerDelegate(
    onFileClick: (RemoteFile) -> Unit
): c_2<List<ItemIdentity>> {
    return b_2(
        R.layout.item_multiselect_answer,
        MultiSelectMatcher,
        { holder: AdapterDelegateLayoutContainerViewHolder<PollQuestionsViewModel.VariantItem> ->
            holder.containerView.findViewById<FilePreviewLayout>(ViewIds.previewFile).setOnClickListener {
                // item is read inside the listener, when the click happens, not when it is set. A
                // null attachedFile makes the click do nothing.
                holder.item.attachedFile?.let(onFileClick)
            }

            holder.bind {
                holder.containerView.findViewById<TextView>(ViewIds.tvMultiTitle).text = holder.item.text

                holder.containerView.findViewById<CheckBox>(ViewIds.cbMultiSelect).isChecked = holder.item.isChecked
                setTitleBold(holder.containerView.findViewById<TextView>(ViewIds.tvMultiTitle), holder.item.isChecked)

                // The click writes isChecked back into the item, so a later rebind shows the
                // user's choice. No listener is told of the change here.
                holder.containerView.setOnClickListener {
                    val isChecked = !holder.item.isChecked
                    holder.containerView.findViewById<CheckBox>(ViewIds.cbMultiSelect).isChecked = isChecked
                    holder.item.isChecked = isChecked
                    setTitleBold(holder.containerView.findViewById<TextView>(ViewIds.tvMultiTitle), isChecked)
                }

                // Visibility is set on both branches, so no earlier value is left over.
                // remoteFile is set only for a non-null file.
                holder.item.attachedFile.let {
                    holder.containerView.findViewById<FilePreviewLayout>(ViewIds.previewFile).visibility =
                        if (it == null) View.GONE else View.VISIBLE

                    it?.let { holder.containerView.findViewById<FilePreviewLayout>(ViewIds.previewFile).remoteFile = it }
                }
            }
        },
        MultiSelectViewInflater
    )
}

/**
 * Checked titles get the bold peach style and unchecked ones the regular black style. Both
 * branches apply a whole text appearance, so a recycled view never keeps the other look.
 */
fun setTitleBold(tvTitle: TextView, isBold: Boolean) {
    TextViewCompat.setTextAppearance(
        tvTitle,
        if (isBold) R.style.TextView_Bold_DarkPeach_15
        else R.style.TextView_Regular_Black_15
    )
}

/**
 * Receiver form of the same helper. The JVM name is needed because this extension compiles to the
 * same (TextView, Boolean) signature as the two-argument function.
 */
@JvmName("setTitleBoldOf")
fun TextView.setTitleBold(isBold: Boolean) = setTitleBold(this, isBold)
