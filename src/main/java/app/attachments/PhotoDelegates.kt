/*
 * Builds the list adapter delegate for PhotoItem rows in R.layout.item_photo. Only the action icon
 * reacts to taps, passing the current item to AttachmentListener.onPhotoClick, while taps
 * elsewhere on the card are consumed and do nothing. Each bind loads the image and shows or hides
 * the progress bar according to item.progress. The matcher and inflater work the same way as in
 * the other attachment delegates.
 */
package app.attachments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.download.buildStaticUrl
import app.ui.util.loadImage
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import views.ViewIds
import ru.telralor.ed.R

object PhotoDelegates {

  /**
   * Делегат загрузки фото
   */
  fun createPhotoDelegate(listener: AttachmentListener): c_2<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<PhotoItem, ItemIdentity>(
      R.layout.item_photo,
      PhotoMatcher,
      block = {
        // клики по самой карточке поглощаются
        containerView.setOnClickListener { }
        containerView.findViewById<AppCompatImageView>(ViewIds.ivPhotoAction)
            .setOnClickListener {
              listener.onPhotoClick(item)
            }
        bind {
          val ivPhoto = containerView.findViewById<ImageView>(ViewIds.ivPhoto)
          // A local path takes priority. Otherwise the original is turned into a static URL, and a
          // null original falls back to an empty string.
          ivPhoto.loadImage(item.path ?: (buildStaticUrl(item.original ?: "")))
          // Both branches set visibility, so a reused holder never keeps the progress bar state of
          // a previous item.
          if (item.progress) {
            containerView.findViewById<View>(ViewIds.progressBar).visibility = View.VISIBLE
          } else {
            containerView.findViewById<View>(ViewIds.progressBar).visibility = View.GONE
          }
        }
      },
      layoutInflater = PhotoInflater
    )
  }

  /**
   * Определение условия, что делегат сработает на входные данные
   */
  object PhotoMatcher : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(
      type: Any,
      data: List<Any>,
      position: Int,
    ): Boolean {
      // Matching is by type only, regardless of list contents or position.
      return type is PhotoItem
    }
  }

  /**
   * Реализация построения View из переданной разметки
   */
  object PhotoInflater : (ViewGroup, Int) -> View {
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
