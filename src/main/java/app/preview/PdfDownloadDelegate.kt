/*
 * Builds a list delegate for PdfForDownload entries in a ListItem list. It inflates
 * item_pdf_download and shows the item's title. When the foreground container is clicked, it hands
 * the bound item to downloadClickListener.
 */
package app.preview

import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import model.ListItem
import pdf.PdfForDownload
import ru.telralor.ed.R
import views.ViewIds

fun createPdfDownloadDelegate(
        downloadClickListener: (PdfForDownload) -> Unit
): f8.c_2<List<ListItem>> {
    return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer<PdfForDownload, ListItem>(
            R.layout.item_pdf_download,
            { item, _, _ ->
                item is PdfForDownload
            },
            block = {
                bind {
                    containerView?.findViewById<TextView>(ViewIds.pdf_title)!!.setText(item.title)
                    // The click listener is set again on every bind, so a recycled row reports the
                    // item it currently shows.
                    containerView?.findViewById<ConstraintLayout>(ViewIds.forground_container)!!.setOnClickListener {
                        downloadClickListener(item)
                    }
                }
            },
            layoutInflater = { parent, layoutResId ->
                LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            }
    )
}
