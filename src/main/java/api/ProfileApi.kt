/*
 * Manages the signed-in user's profile: reading info, the mobile token exchange, nickname and
 * notification updates, avatar upload and removal, and registering or removing a push token. Calls
 * with no declared return type discard the response body and signal failure only by throwing.
 */
package api

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.request.ProfileNotificationRequest
import ru.telralor.ed.domain.server_models.request.SavePushTokenRequest
import ru.telralor.ed.domain.server_models.response.AuthMobileResponse
import ru.telralor.ed.domain.server_models.response.AvatarUpdateResponse
import ru.telralor.ed.domain.server_models.response.UserInfoResponse

interface ProfileApi {

    @GET("profile/user/getInfo")
    suspend fun getUserInfo(): UserInfoResponse

    /**
     * This is the relative counterpart of AuthApi2.authMobile, resolved against the base URL of
     * the Retrofit instance that builds this interface instead of a fixed host.
     */
    @POST("profile/auth/mobile")
    suspend fun authMobile(
        @Query("accessToken") accessToken: String,
        @Query("idToken") idToken: String
    ): AuthMobileResponse

    @POST("profile/user/updateNickName/")
    suspend fun updateNickName(
        @Query("nickName") nickName: String
    )

    @POST("profile/user/updateDisplayAndNotification/")
    suspend fun updateNotificationSettings(
        @Body request: ProfileNotificationRequest
    )

    @PUT("profile/notify/savePushToken/")
    suspend fun savePushToken(
        @Body request: SavePushTokenRequest
    )

    @DELETE("profile/user/deleteAvatar/")
    suspend fun deleteAvatar()

    @Multipart
    @POST("profile/user/updateAvatar/")
    suspend fun updateAvatar(
        @Part photo: MultipartBody.Part
    ): AvatarUpdateResponse

    @HTTP(method = "DELETE", path = "profile/notify/deletePushToken/", hasBody = true)
    suspend fun deletePushToken(
        @Body request: SavePushTokenRequest
    )
}
