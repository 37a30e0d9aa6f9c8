package app.claims

/** Actions on the claim card of the claim screen. */
interface ClaimListener {

    /** Download the owner message of an approved or published OSS. */
    fun onDownloadClick()

    /** Show why the claim was rejected. */
    fun onReasonClick(reason: String?)
}
