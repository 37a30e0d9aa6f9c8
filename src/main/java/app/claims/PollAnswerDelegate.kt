/*
 * Renders poll answer variants in a list: the delegate claims only items that are
 * PollResponse.Data.Question.Variant and inflates item_preview_answer for them. The click listener
 * is attached once per created view, while bind fills the answer text and shows a file preview
 * only when the variant has an attached file.
 */
package app.claims

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.file.RemoteFile
import views.ViewIds
import f8.c_2
import mapper.AttachedFileMapper
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout
import ru.telralor.ed.domain.server_models.response.PollResponse

fun createPreviewAnswerDelegate(
        remoteFileClicked: (file : RemoteFile) -> Unit
): c_2<List<ListItem>> = adapterDelegateLayoutContainer<PollResponse.Data.Question.Variant, ListItem>(
        R.layout.item_preview_answer,
        { item, items, position -> item is PollResponse.Data.Question.Variant },
        block = {
            containerView?.findViewById<FilePreviewLayout>(ViewIds.previewFile)!!.setOnClickListener {
                // The listener reads item at click time, so it reports the file of whichever
                // variant is currently bound; a variant without attachedFile makes the click do
                // nothing.
                item.attachedFile?.let(AttachedFileMapper::map)?.let { remoteFileClicked(it) }
            }
            bind {
                // A null text is formatted into the mask as an empty string.
                containerView?.findViewById<TextView>(ViewIds.answerText)!!.text = getString(R.string.poll_answer_mask, item.text ?: "")
                item.attachedFile.let {
                    // Visibility is set on every bind because views are reused, so a view that
                    // previously showed a file must be hidden again for a variant with no
                    // attachment.
                    containerView?.findViewById<View>(ViewIds.previewFile)!!.visibility = if (it == null) View.GONE else View.VISIBLE
                    it?.let { containerView?.findViewById<FilePreviewLayout>(ViewIds.previewFile)!!.remoteFile = AttachedFileMapper.map(it) }
                }
            }
        },
        layoutInflater = { parent, layoutId -> LayoutInflater.from(parent.context).inflate(layoutId, parent, false) }

)
