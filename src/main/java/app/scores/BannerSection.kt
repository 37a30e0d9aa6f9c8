/*
 * Groups banners under an optional title and store link; empty() gives no title, no banners and no
 * link.
 */
package app.scores

data class BannerSection(
    val title: String?,
    val banners: List<Banner>,
    val linkToStore: String?
) {
    companion object {
        fun empty() = BannerSection(
            title = null,
            banners = emptyList(),
            linkToStore = null
        )
    }
}
