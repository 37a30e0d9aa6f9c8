package app.download

/** The MIME types the attach buttons offer in the file picker. */
object HelpLinks {
    /** The administrator's decision protocol is a PDF document. */
    fun mimeType(): String = MimeTypes.PDF

    /** Photos and scans attached to a message. */
    fun primaryMimeType(): String = "image/*"

    /** Documents attached to a message. */
    fun secondaryMimeType(): String = MimeTypes.PDF
}
