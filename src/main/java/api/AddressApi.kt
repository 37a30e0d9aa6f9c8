/*
 * Retrofit service for address calls: street search, error checks by scope, loading address forms,
 * settings and types, and adding, updating, hiding and revealing a user address. Every call is a
 * suspend function, so it has to run inside a coroutine. Calls that declare a body type or Unit
 * throw on a non-2xx status. updateAddress returns Response<Unit>, so its caller reads the status
 * code itself.
 */
package api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import ru.telralor.ed.domain.server_models.request.AddressSettingsRequest
import ru.telralor.ed.domain.server_models.request.NewAddressRequest
import ru.telralor.ed.domain.server_models.response.AddAddressResponse
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import ru.telralor.ed.domain.server_models.response.AddressSettingsResponse
import ru.telralor.ed.domain.server_models.response.AddressTypesResponse
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.CountersInfoResponse
import ru.telralor.ed.domain.server_models.response.SearchStreetResponse

interface AddressApi {

    @GET("address/find/search")
    suspend fun searchStreet(@Query("text") street: String): SearchStreetResponse

    @GET("error-service/errors/check/")
    suspend fun checkErrors(@Query("scope") scope: String): AddressesErrorResponse

    @GET("profile/address/form/{userPlaceId}")
    suspend fun getAddressForm(
        @Path("userPlaceId") userPlaceId: Int?,
    ): AddressFormResponse

    @POST("profile/address/{id}/hide")
    suspend fun hideAddress(@Path("id") addressId: Int?)

    @POST("profile/address/")
    suspend fun addAddress(@Body addressDto: NewAddressRequest): AddAddressResponse

    /**
     * The address id is sent as the userPlaceIds query, and a null id drops that parameter.
     * CountersApi calls the same endpoint but parses the reply into a different type.
     */
    @GET("efp/counters/listByPayerCode/")
    suspend fun getCountersByPayerCode(@Query("userPlaceIds") addressId: Int?): CountersInfoResponse

    @GET("profile/address/settings/{id}/")
    suspend fun getAddressSettings(@Path("id") addressId: Int?): AddressSettingsResponse

    @GET("profile/address/types/")
    suspend fun getAddressTypes(): AddressTypesResponse

    /**
     * There is no return value, so success means only that no exception was thrown.
     */
    @POST("profile/address/settings/{id}/update/")
    suspend fun updateAddressSettings(
        @Path("id") addressId: Int?,
        @Body request: AddressSettingsRequest
    )

    @PUT("profile/address/{userPlaceId}")
    suspend fun updateAddress(
        @Path("userPlaceId") userPlaceId: Int?,
        @Body addressDto: NewAddressRequest,
    ): Response<Unit>

    @POST("profile/address/{id}/reveal")
    suspend fun revealAddress(@Path("id") addressId: Int?)
}
