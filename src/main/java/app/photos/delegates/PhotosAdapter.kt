package app.photos.delegates

import adapter.ItemDiffCallback
import model.ItemIdentity
import f8.e_2

class PhotosAdapter(itemListener: ApiInformation) : e_2<ItemIdentity>(ItemDiffCallback) {

    init {
        d
            .b(PhotoDelegate.create(itemListener))
            .b(AddPhotoDelegate.create(itemListener))
    }
}
