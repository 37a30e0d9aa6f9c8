/*
 * Adapter for a list of chat rooms with multi-selection and per-row mute and delete actions. Rows
 * come from an AsyncListDiffer, and each room's id serves as both the stable item id and the
 * selection key. The SelectionTracker is built only in onAttachedToRecyclerView, so binding,
 * selectedIds, setSelectionMode and the state save and restore calls need the adapter to be
 * attached first. A selection observer reports the selected count, whether any group room is
 * selected and the select-all flag to onSelectionSizeChange. Mute and delete taps close open row
 * actions before their callbacks run.
 */
package chat.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.chat.RoomItem
import itemactions.ItemActionsManager
import itemactions.adapter.ItemActionsAdapter
import logging.AppLogger
import model.ItemDiffCallback
import ru.telralor.ed.R

class RoomListAdapter(
        private val onSelectionSizeChange: (count: Int, isAnyGroupSelected: Boolean, isSelectAll: Boolean) -> Unit,
        private val onItemClicked: (item: RoomItem) -> Unit,
        private val onMuteClicked: (item: RoomItem) -> Unit,
        private val onDeleteClicked: (item: RoomItem) -> Unit
) : RecyclerView.Adapter<RoomItemViewHolder>(), ItemActionsAdapter {
    /**
     * lateinit: any use before onAttachedToRecyclerView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tracker: SelectionTracker<Long>
    /**
     * Set by selectAll() and cleared only when selection mode is turned off. While it is true, row
     * taps go to the tracker instead of onItemClicked.
     */
    private var selectAll = false
    private var selectionMode = false
    /**
     * Created on first use with this adapter, which implements ItemActionsAdapter and so provides
     * closeActions to the manager.
     */
    private val actionMode: ItemActionsManager by lazy { ItemActionsManager(this) }
    private val differ = AsyncListDiffer<RoomItem>(this, ItemDiffCallback())

    init {
        // Stable ids are needed because RoomKeyProvider finds rows with findViewHolderForItemId,
        // using the id from getItemId.
        setHasStableIds(true)
    }

    val currentList: List<RoomItem>
        get() = differ.currentList
    /**
     * Keys are turned back with toInt, the reverse of the toLong used in getItemId.
     */
    val selectedIds: List<Int>
        get() = tracker.selection.map { it.toInt() }
    val isSelectionMode: Boolean
        get() = selectionMode

    override fun onBindViewHolder(holder: RoomItemViewHolder, position: Int) {
        holder.bind(currentList[position], selectionMode, tracker.l(getItemId(position)), null)
    }

    /**
     * Only the first payload is used, and only if it is a ChangePayload. Otherwise null is passed,
     * the same as the full bind.
     */
    override fun onBindViewHolder(holder: RoomItemViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = payloads.firstOrNull() as? ItemDiffCallback.ChangePayload
        holder.bind(currentList[position], selectionMode, tracker.l(getItemId(position)), payload)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
        return RoomItemViewHolder(
                view = view,
                onClick = { if (selectAll) tracker.p(currentList[it].id.toLong()) else if(!selectionMode) onItemClicked(currentList[it]) },
                onMuteClick = { actionMode.closeAll(); onMuteClicked(it) },
                onDeleteClick = { actionMode.closeAll(); onDeleteClicked(it) }
        )
    }

    fun onRestoreInstanceState(bundle: Bundle?) {
        tracker.n(bundle)
    }

    fun onSaveInstanceState(state: Bundle) {
        tracker.o(state)
    }

    fun submitList(value: List<RoomItem>) {
        differ.submitList(value)
    }

    /**
     * Setting the same value again does nothing. Turning the mode off also clears selectAll and
     * calls tracker.d(). In both directions every row is rebound with ChangePayload(false, false)
     * so it redraws for the new mode.
     */
    fun setSelectionMode(value: Boolean) {
        if (selectionMode != value) {
            selectionMode = value
            if (!value) {
                selectAll = false
                tracker.d()
            }
            notifyItemRangeChanged(0, itemCount, ItemDiffCallback.ChangePayload(false, false))
        }
    }

    /**
     * On an empty list the flag stays false, so row taps keep their normal behaviour.
     */
    fun selectAll() {
        if (currentList.isNotEmpty()) {
            selectAll = true
        }
    }

    override fun closeActions(position: Int) {
        notifyItemChanged(position, ItemDiffCallback.ChangePayload(false, false))
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    /**
     * Throws for a position outside currentList. RoomKeyProvider.getKey uses this value as the
     * selection key.
     */
    override fun getItemId(position: Int): Long {
        return currentList[position].id.toLong()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Rebuilt on every attach, which replaces any earlier tracker along with the observer
        // added to it.
        tracker = SelectionTracker.Builder<Long>(
                "selection", recyclerView,
                RoomKeyProvider(recyclerView),
                RoomItemDetailsLookup(recyclerView),
                StorageStrategy.c()
        ).withSelectionPredicate(SelectionPredicates.a()).build()

        tracker.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
            override fun onItemStateChanged(key: Long, selected: Boolean) {
                onSelectionChanged(key, selected)
            }

            private fun onSelectionChanged(key: Long, selected: Boolean){
                AppLogger.d("OnSelectionChanged")
                // isAnyGroupSelected is true only if some group room's id is in the selection. For
                // example, groups with ids 4 and 9 and a selection of {2, 9} give true. With no
                // group rooms it is false.
                val mapGroups = currentList.filter { it.isGroup }
                val isAnyGroupSelected = if(mapGroups.isNotEmpty())
                    mapGroups.any { tracker.selection.contains(it.id.toLong()) }
                else false
                onSelectionSizeChange(tracker.selection.size(), isAnyGroupSelected, selectAll)
            }
        })
    }

    /**
     * Returns null when the touch hits no child. The cast expects every child to be a
     * RoomItemViewHolder.
     */
    class RoomItemDetailsLookup(private val recyclerView: RecyclerView): ItemDetailsLookup<Long>() {
        override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<Long>? =
                recyclerView.findChildViewUnder(e.x, e.y)?.let {
                    (recyclerView.getChildViewHolder(it) as RoomItemViewHolder).createKeyProvider()
                }
    }

    class RoomKeyProvider(private val recyclerView: RecyclerView): ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED){
        /**
         * Only view holders the RecyclerView currently has can be found, so a key whose row is not
         * laid out maps to NO_POSITION.
         */
        override fun getPosition(key: Long): Int {
            val viewHolder = recyclerView.findViewHolderForItemId(key)
            return viewHolder?.bindingAdapterPosition ?: RecyclerView.NO_POSITION
        }
        override fun getKey(position: Int): Long {
            // Needs an adapter set on the RecyclerView, because the non-null assertion throws
            // otherwise.
            val adapter = recyclerView.adapter!!
            return adapter.getItemId(position)
        }
    }
}
