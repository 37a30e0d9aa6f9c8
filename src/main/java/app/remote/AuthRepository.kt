/*
 * Wraps the two AuthApi calls, fetching a token from a map of string parameters and registering
 * the device, and returns their parsed responses.
 */
package app.remote

import api.AuthApi
import ru.telralor.ed.domain.server_models.request.RegisterDeviceRequest
import ru.telralor.ed.domain.server_models.response.RegisterDeviceResponse
import ru.telralor.ed.domain.server_models.response.TokenResponse

class AuthRepository(
    private val apiAuth: AuthApi
) {
    suspend fun getToken(map: Map<String, String>): TokenResponse = apiAuth.getToken(map)

    suspend fun registerDevice(request: RegisterDeviceRequest): RegisterDeviceResponse =
        apiAuth.registerDevice(request)
}
