/*
 * Retrofit calls for authentication: fetching a token from form-encoded fields and registering a
 * device with a JSON body.
 */
package api

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Body

import ru.telralor.ed.domain.server_models.request.RegisterDeviceRequest
import ru.telralor.ed.domain.server_models.response.RegisterDeviceResponse
import ru.telralor.ed.domain.server_models.response.TokenResponse

interface AuthApi {
    /**
     * Each map entry becomes one form field. Retrofit rejects a null value for any key with an
     * exception, even though the map type allows nulls.
     */
    @FormUrlEncoded
    @POST("sps/oauth/te")
    suspend fun getToken(@FieldMap params: Map<String, String?>): TokenResponse

    @POST("sps/oauth/register")
    suspend fun registerDevice(@Body request: RegisterDeviceRequest): RegisterDeviceResponse
}
