package domain

import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.domain.server_models.response.common.Settings
import ru.telralor.ed.domain.server_models.response.common.User

/** The signed-in user's profile as kept in the UserInfo table (one row). */
data class UserInfo(
    val userId: Long,
    val user: User?,
    val settings: Settings?,
    val carNumbers: List<String>?,
    val addresses: List<AddressResponse>?,
    val codeByWhomWasInvited: String?,
    val referralCode: String?
)
