package model

import androidx.recyclerview.widget.DiffUtil

/**
 * The diff the delegate adapters use: the same itemId is the same item, the same itemHash the same content.
 */
open class DelegateItemConfig<T : ItemIdentity> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem.itemId == newItem.itemId

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem.itemHash == newItem.itemHash
}
