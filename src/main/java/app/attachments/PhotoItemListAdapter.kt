/*
 * Adapter for photo attachments that registers the photo and add-photo delegates, and reorders
 * each submitted list before diffing.
 */
package app.attachments

import ralrotra.ArchiveListAdapter
import model.ItemDiffCallback2
import model.ItemIdentity

class PhotoItemListAdapter(itemListener: AttachmentListener) :
    ArchiveListAdapter<ItemIdentity>(ItemDiffCallback2) {

    init {
        delegatesManager
            .addDelegate(PhotoDelegates.createPhotoDelegate(itemListener))
            .addDelegate(AddPhotoDelegates.addPhotoDelegate(itemListener))
    }




    override fun submitList(items: MutableList<ItemIdentity>) {
        val list: MutableList<ItemIdentity> = ArrayList(items)

        // Photos move to the end as copies in their original relative order. For example, [photoA,
        // add, photoB] becomes [add, copyA, copyB].
        val photos = list.filterIsInstance<PhotoItem>()
            .map { x -> x.copy() }
        list.removeAll{ x -> x is PhotoItem }
        list.addAll(photos)
        super.submitList(list)
    }

}
