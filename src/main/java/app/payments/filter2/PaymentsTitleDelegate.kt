/*
 * Holds the title row's string resource; each instance gets a random id unless one is passed in.
 */
package app.payments.filter2

import androidx.annotation.StringRes
import java.util.UUID
import model.ItemIdentity

data class PaymentsTitleDelegate(
    @StringRes
    val name: Int,
    val id: String = UUID.randomUUID().toString()
) : ItemIdentity {

    override val itemHash: Int
        get() = hashCode()

    override val itemId: String
        get() = id
}
