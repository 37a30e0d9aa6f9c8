/*
 * Builds a list adapter delegate that renders UploadFile entries inside a List<ListItem>. It
 * inflates item_file, shows the file name on every bind, and passes the bound file to the delete
 * callback when its button is tapped.
 */
package app.upload

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.UploadFile
import views.ViewIds

fun createDelegate(deleteClickListener: (model: UploadFile) -> Unit):
        c_2<List<ListItem>> {

    // The delete listener reads item when clicked, not when the listener is set.
    val deleteClickBinder: AdapterDelegateLayoutContainerViewHolder<UploadFile>.() -> Unit =
        {
            (containerView?.findViewById<View>(ViewIds.deleteButton) as AppCompatImageView)
                .setOnClickListener { deleteClickListener.invoke(item) }
            bind {
                (containerView?.findViewById<View>(ViewIds.fileName) as TextView)
                    .text = item.name
            }
        }

    return adapterDelegateLayoutContainer(
        R.layout.item_file,
        { item, _, _ -> item is UploadFile },
        block = deleteClickBinder,
        layoutInflater = { parent, layoutId ->
            LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        }
    )
}
