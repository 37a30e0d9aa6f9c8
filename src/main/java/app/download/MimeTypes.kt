package app.download

/** MIME types the file pickers ask for. */
object MimeTypes {
    const val PDF = "application/pdf"

    /** The OSS documents (meeting protocol, owners' consent) are picked as PDF files. */
    fun filePickerMimeType(): String = PDF
}
