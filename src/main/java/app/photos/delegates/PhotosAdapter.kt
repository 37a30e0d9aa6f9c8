/*
 * Adapter over ItemIdentity lists, diffed with ItemDiffCallback2, that passes d the photo and
 * add-photo delegates sharing itemListener.
 */
package app.photos.delegates

import app.issues.reject.RejectFilesListener
import model.ItemDiffCallback2
import model.ItemIdentity
import f8.e_2

class PhotosAdapter(itemListener: RejectFilesListener) : e_2<ItemIdentity>(ItemDiffCallback2) {

    init {
        d
            .b(PhotoDelegate.create(itemListener))
            .b(AddPhotoDelegate.create(itemListener))
    }
}
