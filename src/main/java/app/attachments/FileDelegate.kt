/*
 * Builds a list adapter delegate that shows PdfForDownload entries out of a mixed ListItem list,
 * inflating item_file for each row. Its binding block wires the delete icon to the supplied
 * callback and, inside onPayloads, puts the item's title into the title text view.
 */
package app.attachments

import layoutdelegate.onPayloads
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import dsl.LayoutAdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import model.ListItem
import pdf.PdfForDownload
import ru.telralor.ed.R
import views.ViewIds

fun createFileDelegate(
    deleteClickListener: (PdfForDownload) -> Unit
): AdapterDelegate<List<ListItem>> =
    LayoutAdapterDelegate<PdfForDownload, ListItem>(
        R.layout.item_file,
        { item, _, _ ->
            item is PdfForDownload
        },
        {


            (containerView?.findViewById<View>(ViewIds.deleteButton) as AppCompatImageView).setOnClickListener {
                // Reads the delegate's current item when the click happens, not when the listener
                // is set, so a reused row reports the file it is showing now.
                deleteClickListener(item)
            }

            onPayloads { _ ->
                (containerView?.findViewById<View>(ViewIds.titleText) as TextView).text = item.title

            }
        },
        { parent, layoutId ->
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        })
