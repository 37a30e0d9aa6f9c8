package app.claims

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.file.RemoteFile
import views.ViewIds
import f8.c_2
import mapper.AttachedFileMapper
import g8.b_2
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout
import ru.telralor.ed.domain.server_models.response.PollResponse

fun createPreviewAnswerDelegate(
        remoteFileClicked: (file : RemoteFile) -> Unit
): c_2<List<ListItem>> = b_2<PollResponse.Data.Question.Variant, ListItem>(
        R.layout.item_preview_answer,
        { item, items, position -> item is PollResponse.Data.Question.Variant },
        {
            // attachedFile is read at click time rather than at setup, and a click does nothing
            // when it is null.
            Q()?.findViewById<FilePreviewLayout>(ViewIds.previewFile)!!.setOnClickListener {
                T().attachedFile?.let(AttachedFileMapper::map)?.let { remoteFileClicked(it) }
            }
            O {
                // A null text is formatted as an empty string.
                Q()?.findViewById<TextView>(ViewIds.answerText)!!.text = V(R.string.poll_answer_mask, T().text ?: "")
                T().attachedFile.let {
                    // Visibility is set in both cases, GONE when there is no attached file.
                    Q()?.findViewById<View>(ViewIds.previewFile)!!.visibility = if (it == null) View.GONE else View.VISIBLE
                    it?.let { Q()?.findViewById<FilePreviewLayout>(ViewIds.previewFile)!!.remoteFile = AttachedFileMapper.map(it) }
                }
            }
        },
        { parent, layoutId -> LayoutInflater.from(parent.context).inflate(layoutId, parent, false) }

)
