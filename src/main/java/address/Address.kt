package address

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import model.ItemIdentity
import ru.telralor.ed.environment.enums.AddressStatus

/**
 * One of the user's addresses as the app's screens use it, built from the profile's
 * AddressResponse by toDomain().
 */
@Parcelize
data class Address(
    val id: Int,
    val localAddressCaption: String,
    val caption: String,
    val fls: String? = null,
    val mesFls: String? = null,
    val mesFlsCounterNumber: String? = null,
    val unom: Int = 0,
    val userPlaceId: Int = 0,
    val iconColor: String = "#000000",
    val addressStatus: AddressStatus? = null,
    val hidden: Boolean = false,
    val notification: Boolean = false
) : Parcelable, ItemIdentity {

    /** The row's title: the user's own caption, else the official one. */
    val title: String get() = localAddressCaption.ifEmpty { caption }

    /** The colour (hex) of the address's dot. */
    val iconText: String get() = iconColor

    /** An address the registry confirmed: any status but UNOFFICIAL and OTHER. */
    val isConfirmed: Boolean get() = addressStatus != AddressStatus.UNOFFICIAL && addressStatus != AddressStatus.OTHER

    val isNotificationsOn: Boolean get() = notification

    /** Only confirmed addresses have notification settings; the others open the address form. */
    val isEditable: Boolean get() = isConfirmed
}
