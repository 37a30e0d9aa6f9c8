/*
 * Renders one MultiAddressResult.Question inside the address row's nested list, with its answer
 * variants in a further nested list. createDelegate combines the question layout with a type
 * check, binder and inflater; the binder attaches an ItemAdapter using
 * MultiAddressVariantDelegates and, in its holder.bind block, fills in the number, question text
 * and variants.
 */
package poll2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import adapter.ItemAdapter
import app.claims.model.MultiAddressResult
import app.parcel.SpacingItemDecoration
import layoutdelegate.DelegateViewHolder
import dsl.LayoutAdapterDelegate
import views.ViewIds
import model.ListItem
import ru.telralor.ed.R
import app.ui.util.dimenPx
import app.ui.util.updateItems

object MultiAddressQuestionDelegates {

    /**
     * Called by the address binder for each nested adapter it builds, so each such adapter gets
     * its own delegate instance.
     */
    @JvmStatic
    fun createDelegate(): AdapterDelegate<List<ListItem>> {
        return LayoutAdapterDelegate(
            R.layout.item_multi_address_question,
            IsMultiAddressQuestionItem,
            MultiAddressQuestionBinder,
            MultiAddressQuestionInflater
        )
    }

    /**
     * Claims only MultiAddressResult.Question items, leaving address and variant items to their
     * own delegates.
     */
    private object IsMultiAddressQuestionItem : (Any?, List<Any>, Int) -> Boolean {

        fun isForItem(item: Any?, items: List<Any>, position: Int): Boolean {
            return item is MultiAddressResult.Question
        }

        override fun invoke(item: Any?, items: List<Any>, position: Int): Boolean =
                isForItem(item, items, position)

    }

    /**
     * Same inflation as the address row: attachToRoot is false so the nested RecyclerView adds the
     * view.
     */
    private object MultiAddressQuestionInflater : (ViewGroup, Int) -> View {

        fun inflate(parent: ViewGroup, layout: Int): View {
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }

        override fun invoke(parent: ViewGroup, layout: Int): View =
                inflate(parent, layout)

    }

    private object MultiAddressQuestionBinder : (DelegateViewHolder<MultiAddressResult.Question>) -> Unit {

        fun bind(holder: DelegateViewHolder<MultiAddressResult.Question>) {

            // Created per binder call and captured by the holder.bind block below, which pushes
            // the question's variants into it.
            val adapter = ItemAdapter<List<ListItem>>(
                MultiAddressVariantDelegates.createDelegate()
            )

            with(holder.containerView!!) {
                findViewById<RecyclerView>(ViewIds.rvMultiAddressQuestionVariants).apply {
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = adapter
                    // Puts a default_margin_8 gap above each variant row.
                    addItemDecoration(
                        SpacingItemDecoration(
                            topOffset = context.dimenPx(R.dimen.default_margin_8)
                        )
                    )
                }
            }

            // The number comes from adapterPosition, the row's place in its own nested adapter, so
            // numbering starts again at 1 within each address.
            holder.bind {
                with(holder.containerView!!) {
                    // Adds 1 to holder.adapterPosition before formatting with with_dot, so a value of 0 is
                    // shown as 1.
                    findViewById<TextView>(ViewIds.tvNumber).text =
                        holder.getString(
                            R.string.with_dot,
                            (holder.adapterPosition + 1).toString()
                        )

                    findViewById<TextView>(ViewIds.tvQuestionName).text =
                        holder.item.text

                    // Replaces the variant list with this question's variants on every bind.
                    adapter.updateItems(holder.item.variants)
                }
            }

        }

        override fun invoke(holder: DelegateViewHolder<MultiAddressResult.Question>) = bind(holder)

    }

}
