/*
 * Compares list items by itemId for identity and by itemHash for content, so equal hashes report
 * no content change.
 */
package model

import androidx.recyclerview.widget.DiffUtil

object ItemDiffCallback2 : DiffUtil.ItemCallback<ItemIdentity>() {
    override fun areContentsTheSame(
            oldItem: ItemIdentity,
            newItem: ItemIdentity
    ): Boolean = oldItem.itemHash == newItem.itemHash

    override fun areItemsTheSame(
            oldItem: ItemIdentity,
            newItem: ItemIdentity
    ): Boolean = oldItem.itemId == newItem.itemId
}
