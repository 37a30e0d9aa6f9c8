package app.loaddocument

/** A tap on a document of the offline OSS documents list. */
interface LoadDocumentListener {
    fun onItemClick(item: LoadDocumentItem)
}
