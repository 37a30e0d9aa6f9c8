/*
 * Wraps a news entry and its optional address as a list item, keyed by news id and hashed over
 * both fields.
 */
package ru.telralor.ed.domain.server_models.response

import model.ItemIdentity

import ru.telralor.ed.domain.server_models.response.common.AddressResponse

data class NewsItem(
    val news: NewsResponse.Data,
    val address: AddressResponse?
) : ItemIdentity {
    override val itemHash: Int get() = hashCode()
    override val itemId: String get() = news.id.toString()
}
