package app.preview

import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import model.ListItem
import pdf.PdfForDownload
import ru.telralor.ed.R
import views.ViewIds

/**
 * Handles only PdfForDownload items. A click on the foreground container passes the item to
 * downloadClickListener.
 */
fun createPdfDownloadDelegate(
        downloadClickListener: (PdfForDownload) -> Unit
): f8.c_2<List<ListItem>> {
    return g8.b_2<PdfForDownload, ListItem>(
            R.layout.item_pdf_download,
            { item, _, _ ->
                item is PdfForDownload
            },
            {
                O {
                    // These calls throw if item_pdf_download lacks pdf_title or
                    // forground_container.
                    Q()?.findViewById<TextView>(ViewIds.pdf_title)!!.setText(T().title)
                    Q()?.findViewById<ConstraintLayout>(ViewIds.forground_container)!!.setOnClickListener {
                        downloadClickListener(T())
                    }
                }
            },
            { parent, layoutResId ->
                LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
            }
    )
}
