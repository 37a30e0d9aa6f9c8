/*
 * Builds the list delegate that draws each LoadDocumentItem as a row showing its name and reports
 * a tap on the row to the listener.
 */
package app.loaddocument

import layoutdelegate.onBind
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import dsl.LayoutAdapterDelegate
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R

/**
 *  Функция создания делегата для отображения список файлов для загрузки документов
 */
fun createDelegate(listener: LoadDocumentListener): AdapterDelegate<List<ListItem>> {
    return LayoutAdapterDelegate<LoadDocumentItem, ListItem>(
        R.layout.item_load_document,
        { item, _, _ -> item is LoadDocumentItem },
        {
            // Both the name and the click handler are set on every bind. setOnClickListener
            // replaces the previous handler, so a reused row reports the item it now shows.
            onBind {
                // A null name is shown as empty text.
                containerView.findViewById<TextView>(ViewIds.tvName).text = item.name
                containerView.findViewById<ConstraintLayout>(ViewIds.clLoadDocument).setOnClickListener {
                    listener.onItemClick(item)
                }
            }
        },
        { parent: ViewGroup, layoutId: Int ->
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    )
}
