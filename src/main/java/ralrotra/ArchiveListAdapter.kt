package ralrotra

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * Delegation adapter whose list is diffed on a background thread; subclasses add their delegates
 * to delegatesManager and may reorder the list in submitList.
 */
open class ArchiveListAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    AsyncListDifferDelegationAdapter<T>(diffCallback) {

    open fun submitList(items: MutableList<T>) {
        setItems(items)
    }
}
