/*
 * Checks an address for errors through the address API and maps any returned payload into the
 * domain error type.
 */
package app.polls2

import addresses2.AddressesError
import api.AddressApi
import app.address.mapping.AddressErrorMapper
import address.AddressErrorRepository

class AddressErrorRepositoryImpl(private val apiAddress: AddressApi) : AddressErrorRepository {
    override suspend fun getAddressErrors(address: String): AddressesError? {
       // Returns null when the response carries no data.
       return apiAddress.checkErrors(address).data?.let {
           AddressErrorMapper.mapAddressError(it)
       }
    }
}
