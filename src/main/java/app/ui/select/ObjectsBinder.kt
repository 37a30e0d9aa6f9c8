/*
 * Binds a selectable object row: name into the title, and Glide loads its image link into the
 * image view.
 */
package app.ui.select

import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_select_common.view.*
import layoutdelegate.DelegateViewHolder
import ru.telralor.ed.domain.server_models.response.ObjectsResponse

class ObjectsBinder(holder: DelegateViewHolder<ObjectsResponse.Data>) {

    private val holder = holder

    fun bind(items: List<Any>) {
        holder.containerView.tvTitle.text = holder.item.name
        // Loading into the same view replaces the request a recycled row still had running.
        val image = Glide.with(holder.context)
            .load(holder.item.imageLink)
        image.into(holder.containerView.ivImageLink)
    }

}
