/*
 * Obtains a TokenResponse from form fields, then trades an access token and ID token for an
 * AuthMobileResponse, through two suspend Retrofit calls.
 */
package api

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.response.AuthMobileResponse
import ru.telralor.ed.domain.server_models.response.TokenResponse

interface AuthApi2 {
    /**
     * Each call names a full URL, which Retrofit uses in place of the base URL. Here every map
     * entry is form-encoded into the body, and the Authorization header is passed through exactly
     * as the caller builds it.
     */
    @FormUrlEncoded
    @POST("https://login.portal.example/sps/oauth/te")
    suspend fun getToken(
        @Header("Authorization") header: String,
        @FieldMap params: Map<String, String>
    ): TokenResponse

    @POST("https://app.portal.example/api/profile/auth/mobile")
    suspend fun authMobile(
        @Query("accessToken") accessToken: String,
        @Query("idToken") idToken: String
    ): AuthMobileResponse
}
