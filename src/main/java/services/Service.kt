/*
 * Row model for one service, with nullable id and name and optional url.
 */
package services

import model.ListItem

data class Service(
    val id: Int?,
    val name: String?,
    val url: String? = null
) : ListItem
