/*
 * Wraps AddressApi calls for adding, checking, updating, hiding and revealing addresses and for
 * their forms, settings, types and counters. Address search goes to the item data source instead
 * of the API. Most methods forward their arguments unchanged. The error check and the search
 * replace a null argument with an empty string before the call.
 */
package app.remote

import addresses2.AddressKey
import api.AddressApi
import app.items.ItemSource as AddressDataSource
import retrofit2.Response as ApiResult
import ru.telralor.ed.domain.server_models.request.AddressSettingsRequest
import ru.telralor.ed.domain.server_models.request.NewAddressRequest
import ru.telralor.ed.domain.server_models.response.AddAddressResponse
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import ru.telralor.ed.domain.server_models.response.AddressSettingsResponse
import ru.telralor.ed.domain.server_models.response.AddressTypesResponse
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.CountersInfoResponse

class AddressRepository(
    private val apiAddress: AddressApi,
    private val dataSource: AddressDataSource
) {
    suspend fun addAddress(body: NewAddressRequest): AddAddressResponse =
        apiAddress.addAddress(body)

    suspend fun getAddressError(addressId: String?): AddressesErrorResponse =
        apiAddress.checkErrors(addressId.orEmpty())

    /**
     * Returns Retrofit's raw Response, so the caller reads the status itself. The body-typed
     * methods here hand back only the parsed result and throw on a failed HTTP status.
     */
    suspend fun updateAddress(addressId: Int?, body: NewAddressRequest): ApiResult<Unit> =
        apiAddress.updateAddress(addressId, body)

    suspend fun getAddressForm(addressId: Int?): AddressFormResponse =
        apiAddress.getAddressForm(addressId)

    suspend fun getAddressSettings(addressId: Int?): AddressSettingsResponse =
        apiAddress.getAddressSettings(addressId)

    suspend fun getAddressTypes(): AddressTypesResponse = apiAddress.getAddressTypes()

    /**
     * Counters are fetched through the API's payer-code endpoint, passing the address id.
     */
    suspend fun getCountersInfo(addressId: Int?): CountersInfoResponse =
        apiAddress.getCountersByPayerCode(addressId)

    /**
     * Deletion is the API's hide call and cancelAddress below is its reveal call. Both discard
     * whatever the API returns.
     */
    suspend fun deleteAddress(id: Int?) {
        apiAddress.hideAddress(id)
    }

    suspend fun cancelAddress(id: Int?) {
        apiAddress.revealAddress(id)
    }

    /**
     * A null term is sent as "", so the data source always gets a non-null string.
     */
    suspend fun searchAddresses(term: String?): List<AddressKey> = dataSource.fetchItems(term ?: "")

    suspend fun updateAddressSettings(addressId: Int?, body: AddressSettingsRequest) {
        apiAddress.updateAddressSettings(addressId, body)
    }
}
