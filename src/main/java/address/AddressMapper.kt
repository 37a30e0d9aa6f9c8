/*
 * Maps a server address response onto the domain Address, filling any missing id, caption or flag
 * with a default.
 */
package address

import address.Address
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

fun AddressResponse.toDomain(): Address {
    val id = this.mappingId ?: 0
    val localAddressCaption = this.localAddressCaption ?: ""
    val caption = this.caption ?: ""
    // Missing unom, userPlaceId and id become 0, captions become empty, the icon color becomes a
    // black hex value and both flags become false. fls, mesFls and mesFlsCounterNumber pass
    // through unchanged, and the status comes from getAddressStatus on the response.
    return Address(
        id, localAddressCaption, caption,
        fls=this.fls,
        mesFls=this.mesFls,
        mesFlsCounterNumber =this.mesFlsCounterNumber,
        unom=this.unom ?: 0,
        userPlaceId=this.userPlaceId ?: 0,
        iconColor=this.iconColor ?: "#000000",
        addressStatus=this.getAddressStatus(),
        hidden=this.hidden ?: false,
        notification=this.notification ?: false
    )
}
