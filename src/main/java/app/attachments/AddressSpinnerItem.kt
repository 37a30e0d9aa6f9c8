/*
 * Holds one drop-down address entry, made of an integer id, an optional title and an optional
 * AddressResponse, compared by value on all three fields.
 */
package app.attachments

import ru.telralor.ed.domain.server_models.response.common.AddressResponse

/**
 * Элемент выпадающего списка адресов
 */
class AddressSpinnerItem(
    val id: Int,
    val title: String?,
    val address: AddressResponse?,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddressSpinnerItem) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (address != other.address) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with factor 31, and a null counts as 0. For example, id 5 with
        // both fields null gives 31*(31*5+0)+0 = 4805.
        var result = id
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AddressSpinnerItem(id=$id, title=$title, address=$address)"
    }

}
