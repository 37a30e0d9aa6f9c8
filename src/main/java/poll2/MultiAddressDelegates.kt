/*
 * Renders a MultiAddressResult as an address row whose questions sit in a nested, collapsible
 * list. createDelegate hands LayoutAdapterDelegate a layout, a type check, a binder and an
 * inflater, each a private object exposing both a named method and invoke. The binder attaches an
 * ItemAdapter built from MultiAddressQuestionDelegates, whose rows in turn nest
 * MultiAddressVariantDelegates, so data flows from address to questions to variants.
 */
package poll2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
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
import net.cachapa.expandablelayout.ExpandableLayout
import ru.telralor.ed.R
import app.ui.util.dimenPx
import app.ui.util.updateItems

object MultiAddressDelegates {

    @JvmStatic
    fun createDelegate(): AdapterDelegate<List<ListItem>> {
        return LayoutAdapterDelegate(
            R.layout.item_multi_address,
            IsMultiAddressItem,
            MultiAddressBinder,
            MultiAddressInflater
        )
    }

    /**
     * Matches only MultiAddressResult items; the list and position are ignored and null never
     * matches.
     */
    private object IsMultiAddressItem : (Any?, List<Any>, Int) -> Boolean {

        fun isForItem(item: Any?, items: List<Any>, position: Int): Boolean {
            return item is MultiAddressResult
        }

        override fun invoke(item: Any?, items: List<Any>, position: Int): Boolean =
                isForItem(item, items, position)

    }

    /**
     * attachToRoot is false so the RecyclerView attaches the row itself while parent still
     * supplies the layout params.
     */
    private object MultiAddressInflater : (ViewGroup, Int) -> View {

        fun inflate(parent: ViewGroup, layout: Int): View {
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }

        override fun invoke(parent: ViewGroup, layout: Int): View =
                inflate(parent, layout)

    }

    private object MultiAddressBinder : (DelegateViewHolder<MultiAddressResult>) -> Unit {

        fun bind(holder: DelegateViewHolder<MultiAddressResult>) {

            // Both the click listener and the holder.bind block close over this adapter, so every
            // bind refills the same nested list.
            val adapter = ItemAdapter<List<ListItem>>(
                MultiAddressQuestionDelegates.createDelegate()
            )

            val animation = 200L

            // containerView!! throws if the holder has no container view.
            with(holder.containerView!!) {
                findViewById<RecyclerView>(ViewIds.rvMultiAddressQuestions).apply {
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = adapter
                    addItemDecoration(
                        SpacingItemDecoration(
                            topOffset = context.dimenPx(R.dimen.default_margin_8)
                        )
                    )
                }

                // Expands or collapses the questions and turns the arrow accordingly
                findViewById<FrameLayout>(ViewIds.flAddress).setOnClickListener {
                    // The branch is picked from the layout's current isExpanded on each tap, not
                    // from a stored flag.
                    if (findViewById<ExpandableLayout>(ViewIds.elQuestionsExpandable).isExpanded) {
                        findViewById<ExpandableLayout>(ViewIds.elQuestionsExpandable).collapse()
                        // Collapse sets an absolute 0 degrees but expand adds 90 to the current
                        // angle: from 0, expanding gives 90 and collapsing returns to 0.
                        findViewById<ImageView>(ViewIds.imgNestedListArrow)
                            .animate()
                            .rotation(0f)
                            .setDuration(animation)
                            .start()
                    } else {
                        findViewById<ExpandableLayout>(ViewIds.elQuestionsExpandable).expand()
                        findViewById<ImageView>(ViewIds.imgNestedListArrow)
                            .animate()
                            .rotationBy(90f)
                            .setDuration(animation)
                            .start()
                    }
                }

            }

            // Only this block reads holder.item: it shows the address name and replaces the nested
            // list with the item's questions.
            holder.bind {
                with(holder.containerView!!) {
                    findViewById<TextView>(ViewIds.tvSelectedAddressName).text =
                        holder.item.addressName

                    adapter.updateItems(holder.item.questions)
                }
            }

        }

        override fun invoke(holder: DelegateViewHolder<MultiAddressResult>) = bind(holder)

    }

}
