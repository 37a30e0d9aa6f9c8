/*
 * Builds the list adapter delegate for PdfUploadFile items in R.layout.item_file. The row shows
 * the upload file's name and has a delete icon that passes the current item to the caller's
 * callback. The matcher selects rows by type alone, and the inflater creates the view from the
 * parent's context without attaching it.
 */
package app.attachments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import pdf.PdfUploadFile
import views.ViewIds
import ru.telralor.ed.R

object FileDelegates {

  /**
   * Делегат загрузки документа
   */
  fun createFileDelegate(deleteClickListener: (PdfUploadFile) -> Unit): c_2<List<ListItem>> {
    return adapterDelegateLayoutContainer<PdfUploadFile, ListItem>(
      R.layout.item_file,
      FileMatcher,
      block = {
        containerView.findViewById<AppCompatImageView>(ViewIds.ivDelete).setOnClickListener {
          // The listener is set once per view holder, but item is read at click time, so a reused
          // row reports the file it currently shows.
          deleteClickListener.invoke(item)
        }
        bind {
          // This runs on every bind, so the name is refreshed whenever the holder is reused for
          // another file.
          containerView.findViewById<TextView>(ViewIds.tvFileName).text = item.uploadFile.name
        }
      },
      layoutInflater = FileInflater
    )
  }

  /**
   * Определение условия, что делегат сработает на входные данные
   */
  object FileMatcher : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(
      type: Any,
      data: List<Any>,
      position: Int,
    ): Boolean {
      return type is PdfUploadFile
    }
  }

  /**
   * Реализация построения View из переданной разметки
   */
  object FileInflater : (ViewGroup, Int) -> View {
    override fun invoke(
      parent: ViewGroup,
      layout: Int,
    ): View {
      return LayoutInflater
        .from(parent.context)
        .inflate(layout, parent, false)
    }
  }
}
