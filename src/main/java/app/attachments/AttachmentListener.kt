package app.attachments

/**
 * Clicks of the attachment list: the "add photo" cell and a photo's action icon.
 */
interface AttachmentListener {
    fun onAddPhotoClick()

    fun onPhotoClick(photo: PhotoItem)
}
