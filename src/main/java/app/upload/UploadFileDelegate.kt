package app.upload

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import f8.c_2
import g8.a_2
import g8.b_2
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.UploadFile
import views.ViewIds

fun createDelegate(deleteClickListener: (model: UploadFile) -> Unit):
        c_2<List<ListItem>> {

    // The delete listener reads T() when clicked, not when the listener is set.
    val deleteClickBinder: a_2<UploadFile>.() -> Unit =
        {
            (Q()?.findViewById<View>(ViewIds.deleteButton) as AppCompatImageView)
                .setOnClickListener { deleteClickListener.invoke(T()) }
            O {
                (Q()?.findViewById<View>(ViewIds.fileName) as TextView)
                    .text = T().name
            }
        }

    // Only UploadFile items are claimed by this delegate; other list items must be handled
    // elsewhere.
    return b_2(
        R.layout.item_file,
        { item, _, _ -> item is UploadFile },
        deleteClickBinder,
        { parent, layoutId ->
            LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        }
    )
}
