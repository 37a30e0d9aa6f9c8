package domain

import ru.telralor.ed.domain.server_models.response.UserInfoResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

/**
 * Преобразователи профиля: ответ сервера в UserInfo и списки адресов профиля.
 */
object ProfileMappers {

    /**
     * Throws NullPointerException when data or data.user is null.
     */
    fun toUserProfile(response: UserInfoResponse): UserInfo {
        val data = response.data!!
        return UserInfo(
            userId = data.user!!.id,
            user = data.user,
            settings = data.settings,
            carNumbers = data.carNumbers,
            addresses = data.addresses,
            codeByWhomWasInvited = data.codeByWhomWasInvited,
            referralCode = data.referralCode
        )
    }

    /** Every address of the profile, hidden ones included. */
    fun addressesOf(userInfo: UserInfo): List<AddressResponse> = userInfo.addresses.orEmpty()

    /** The addresses the user has not hidden; the address pickers offer only these. */
    fun mapAddresses(userInfo: UserInfo): List<AddressResponse> = userInfo.visibleAddresses

    fun getAddresses(userInfo: UserInfo): List<AddressResponse> = userInfo.visibleAddresses
}

/** Every address of the profile; none when there is no profile. */
fun UserInfo?.addresses(): List<AddressResponse> = this?.addresses.orEmpty()

val UserInfo.addressList: List<AddressResponse>
    get() = addresses.orEmpty()

/** A null hidden counts as shown. */
val UserInfo.visibleAddresses: List<AddressResponse>
    get() = addresses.orEmpty().filter { it.hidden != true }

fun UserInfo.toAddresses(): List<AddressResponse> = visibleAddresses

fun UserInfo.toFeedbackAddresses(): List<AddressResponse> = visibleAddresses
