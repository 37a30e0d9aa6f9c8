/*
 * Builds the list adapter delegate for AddPhotoItem rows in R.layout.item_add_photo. A tap
 * anywhere on the row calls AttachmentListener.onAddPhotoClick. The matcher picks rows by type
 * alone, and the inflater builds the view from the parent's context.
 */
package app.attachments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import ru.telralor.ed.R

object AddPhotoDelegates {

  /**
   * Делегат добавления фото
   */
  fun addPhotoDelegate(
    listener: AttachmentListener
  ): c_2<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<AddPhotoItem, ItemIdentity>(
      R.layout.item_add_photo,
      AddPhotoMatcher,
      block = {
        containerView.setOnClickListener { listener.onAddPhotoClick() }
      },
      layoutInflater = AddPhotoInflater
    )
  }

  /**
   * Определение условия, что делегат сработает на входные данные
   */
  object AddPhotoMatcher : (Any, List<Any>, Int) -> Boolean {
    override fun invoke(
      type: Any,
      data: List<Any>,
      position: Int,
    ): Boolean {
      // The list and position are ignored, so every AddPhotoItem in the list gets this row.
      return type is AddPhotoItem
    }
  }

  /**
   * Реализация построения View из переданной разметки
   */
  object AddPhotoInflater : (ViewGroup, Int) -> View {
    override fun invoke(
      parent: ViewGroup,
      layout: Int,
    ): View {
      // Passing false leaves attaching the view to the list itself.
      return LayoutInflater
        .from(parent.context)
        .inflate(layout, parent, false)
    }
  }
}
