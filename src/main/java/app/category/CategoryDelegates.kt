/*
 * Builds an adapter delegate that shows category items as single-title rows in a mixed list and
 * reports taps to the caller. The matcher claims only CategoryResponse.Data items, and the
 * inflater creates each row unattached so the RecyclerView can attach it itself.
 */
package app.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_select_common.*
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.CategoryResponse

object CategoryDelegates {

 fun createDelegate(clickListener: (CategoryResponse.Data) -> Unit): AdapterDelegate<List<Any>> =
   adapterDelegateLayoutContainer<CategoryResponse.Data, Any>(
     layout = R.layout.item_select_common,
     on = IsCategoryMatcher::matches,
     layoutInflater = CategoryItemInflater::inflate,
   ) {
       // Set once per view holder; item is read at click time, so the currently bound category is
       // reported.
       containerView.setOnClickListener {
         clickListener.invoke(item)
       }
       bind {
         tvTitle.text = item.name
       }
   }

  private object IsCategoryMatcher {
    fun matches(item: Any?, list: List<Any>, index: Int): Boolean =
      item is CategoryResponse.Data
  }

   private object CategoryItemInflater {
     /**
      * Passing false for attachToRoot leaves attaching the row to the RecyclerView.
      */
     fun inflate(parent: ViewGroup, @LayoutRes id: Int): View =
       LayoutInflater.from(parent.context).inflate(id, parent, false)
   }
}
