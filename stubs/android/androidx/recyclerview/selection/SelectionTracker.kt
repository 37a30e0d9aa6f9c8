// Stand-in for androidx recyclerview-selection (not served by Maven Central): a small selection tracker, so the app's code runs without that library.
package androidx.recyclerview.selection

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the selected keys. A long press on a row selects it; while anything is selected, a tap
 * toggles the row. Each change rebinds the row and tells the observers.
 * Shrunk names: l = isSelected, p = select, d = clearSelection, n = onRestoreInstanceState
 * (its Bundle may be null), o = onSaveInstanceState.
 */
class SelectionTracker<K> private constructor(
    private val selectionId: String,
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val storage: StorageStrategy<K>,
    private val predicate: SelectionPredicate<K>
) {
    val selection = Selection<K>()
    private val observers = mutableListOf<SelectionObserver<K>>()

    /**
     * Only per-key changes reach observers here; the library's observer also has
     * onSelectionChanged, onSelectionRefresh and onSelectionRestored, which this tracker never
     * calls.
     */
    abstract class SelectionObserver<K> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}
    }

    class Builder<K>(
        private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        private val storage: StorageStrategy<K>
    ) {
        private var predicate = SelectionPredicates.a<K>()

        fun withSelectionPredicate(predicate: SelectionPredicate<K>) = apply { this.predicate = predicate }

        fun build() = SelectionTracker(selectionId, recyclerView, keyProvider, storage, predicate).also {
            it.listenForGestures(detailsLookup)
        }
    }

    fun addObserver(observer: SelectionObserver<K>) {
        observers += observer
    }

    fun l(key: K) = key in selection

    fun p(key: K) = setState(key, true)

    fun d() {
        selection.toList().forEach { setState(it, false) }
    }

    /**
     * Restoring replaces the kept keys without rebinding rows or telling observers, unlike the
     * library, which reports the restored selection to its observers.
     */
    fun n(state: Bundle?) {
        state?.let { storage.load(it, STATE_PREFIX + selectionId) }?.let {
            selection.keys.clear()
            selection.keys.addAll(it)
        }
    }

    fun o(state: Bundle) {
        storage.save(state, STATE_PREFIX + selectionId, selection.keys)
    }

    private fun setState(key: K, selected: Boolean): Boolean {
        if (l(key) == selected || !predicate.canSetStateForKey(key, selected)) return false
        if (selected) selection.keys += key else selection.keys -= key
        val position = keyProvider.getPosition(key)
        if (position != RecyclerView.NO_POSITION) recyclerView.adapter?.notifyItemChanged(position, SELECTION_CHANGED)
        observers.forEach { it.onItemStateChanged(key, selected) }
        return true
    }

    /**
     * Only a long press and a single tap are handled here; the library also selects by mouse and
     * by dragging.
     */
    private fun listenForGestures(lookup: ItemDetailsLookup<K>) {
        val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                lookup.getItemDetails(e)?.getSelectionKey()?.let { setState(it, true) }
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (selection.size() > 0) lookup.getItemDetails(e)?.getSelectionKey()?.let { setState(it, !l(it)) }
                return false
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                return false
            }
        })
    }

    private companion object {
        const val STATE_PREFIX = "androidx.recyclerview.selection:"
        const val SELECTION_CHANGED = "Selection-Changed"
    }
}

class Selection<K> internal constructor() : Iterable<K> {
    internal val keys = LinkedHashSet<K>()

    operator fun contains(key: K) = key in keys

    fun size() = keys.size

    override fun iterator() = keys.toList().iterator()
}

/** c() = createLongStorage. */
class StorageStrategy<K> private constructor(
    internal val save: (Bundle, String, Collection<K>) -> Unit,
    internal val load: (Bundle, String) -> List<K>?
) {
    companion object {
        @JvmStatic
        fun c() = StorageStrategy<Long>(
            { bundle, name, keys -> bundle.putLongArray(name, keys.toLongArray()) },
            { bundle, name -> bundle.getLongArray(name)?.toList() }
        )
    }
}

fun interface SelectionPredicate<K> {
    fun canSetStateForKey(key: K, nextState: Boolean): Boolean
}

/** a() = createSelectAnything. */
object SelectionPredicates {
    @JvmStatic
    fun <K> a() = SelectionPredicate<K> { _, _ -> true }
}

abstract class ItemDetailsLookup<K> {
    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int
        abstract fun getSelectionKey(): K?
    }
}

abstract class ItemKeyProvider<K>(protected val scope: Int) {
    abstract fun getKey(position: Int): K?
    abstract fun getPosition(key: K): Int

    companion object {
        const val SCOPE_MAPPED = 0
    }
}
