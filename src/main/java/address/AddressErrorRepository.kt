package address

import addresses2.AddressesError

/** The server's check of the user's addresses for a section (announcements, chat, counters, ...). */
interface AddressErrorRepository {
    suspend fun getAddressErrors(address: String): AddressesError?
}
