/*
 * Carries nullable pagination metadata, with untyped sort fields.
 */
package app.claims.model

data class PageData(
    val currentPage: Int?,
    val pageSize: Int?,
    val pagesCount: Int?,
    val sortDir: Any?,
    val sortField: Any?,
    val total: Int?
)
