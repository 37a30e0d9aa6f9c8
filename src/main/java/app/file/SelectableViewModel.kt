package app.file

/** A file shown in a file preview: a file picked on the device or a file on the server. */
interface SelectableViewModel {
    val extension: String
    val isImage: Boolean
}
