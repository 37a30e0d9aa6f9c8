package app.claims

/** The "documents for an offline OSS" button of a claim. */
fun interface OfflinePollClickListener {
    fun onClick()
}
