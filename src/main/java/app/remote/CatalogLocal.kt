/*
 * Exposes catalog reads as suspend calls, each forwarding straight to one CatalogDataSource method
 * with no caching or mapping of its own.
 */
package app.remote

import datasource.CatalogDataSource

class CatalogLocal(
    private val dataSource: CatalogDataSource
) {
    suspend fun getCatalogList() = dataSource.getScoresHistory()
    /**
     * The id is passed unchanged to CatalogDataSource.applyPromoCode, and that call's result is
     * returned.
     */
    suspend fun getCatalogItem(id: String) = dataSource.applyPromoCode(id)
    suspend fun getCatalogSecondary() = dataSource.getBanners()
    suspend fun getCatalogTertiary() = dataSource.getEdScores()
    suspend fun getCatalogMain() = dataSource.getAllScores()
}
