package app.remote

import catalogdata.CatalogDataSource

/**
 * Reads only from CatalogDataSource; this class calls no API.
 */
class CatalogLocal(
    private val dataSource: CatalogDataSource
) {
    suspend fun getCatalogList() = dataSource.getCatalogList()
    suspend fun getCatalogItem(id: String) = dataSource.getCatalogItem(id)
    suspend fun getCatalogSecondary() = dataSource.getCatalogSecondary()
    suspend fun getCatalogTertiary() = dataSource.getCatalogTertiary()
    suspend fun getCatalogMain() = dataSource.getCatalogMain()
}
