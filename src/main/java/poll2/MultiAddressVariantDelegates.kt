/*
 * Renders one MultiAddressResult.Question.Variant as the innermost row, showing its answer text,
 * voted percentage and voter count. The binder only registers a holder.bind block, since a variant
 * row has no nested list. The type check and inflater follow the same pattern as the question and
 * address delegates.
 */
package poll2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import app.claims.model.MultiAddressResult
import layoutdelegate.DelegateViewHolder
import dsl.LayoutAdapterDelegate
import views.ViewIds
import model.ListItem
import ru.telralor.ed.R

object MultiAddressVariantDelegates {

    @JvmStatic
    fun createDelegate(): AdapterDelegate<List<ListItem>> {
        return LayoutAdapterDelegate(
            R.layout.item_multi_address_variant,
            IsMultiAddressVariantItem,
            MultiAddressVariantBinder,
            MultiAddressVariantInflater
        )
    }

    /**
     * Claims only Variant items; anything else, including null, is left to other delegates.
     */
    private object IsMultiAddressVariantItem : (Any?, List<Any>, Int) -> Boolean {

        fun isForItem(item: Any?, items: List<Any>, position: Int): Boolean {
            return item is MultiAddressResult.Question.Variant
        }

        override fun invoke(item: Any?, items: List<Any>, position: Int): Boolean =
                isForItem(item, items, position)

    }

    private object MultiAddressVariantInflater : (ViewGroup, Int) -> View {

        fun inflate(parent: ViewGroup, layout: Int): View {
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }

        override fun invoke(parent: ViewGroup, layout: Int): View =
                inflate(parent, layout)

    }

    private object MultiAddressVariantBinder : (DelegateViewHolder<MultiAddressResult.Question.Variant>) -> Unit {

        fun bind(holder: DelegateViewHolder<MultiAddressResult.Question.Variant>) {

            holder.bind {
                with(holder.containerView!!) {
                    // A null text is passed to poll_answer_mask as an empty string rather than
                    // skipped.
                    findViewById<TextView>(ViewIds.tvVariantName).text =
                        holder.getString(R.string.poll_answer_mask, holder.item.text ?: "")

                    // A null percent is passed as 0 to poll_voted_percent, so the row still gets a
                    // percentage text.
                    findViewById<TextView>(ViewIds.tvVariantResult).text =
                        holder.getString(R.string.poll_voted_percent, holder.item.percent ?: 0)

                    // Written as plain digits with no format resource; a null count shows as 0,
                    // and 12 shows as 12.
                    findViewById<TextView>(ViewIds.tvVariantCount).text =
                        holder.item.votersCount?.toString() ?: "0"

                }
            }

        }

        override fun invoke(holder: DelegateViewHolder<MultiAddressResult.Question.Variant>) = bind(holder)

    }

}
