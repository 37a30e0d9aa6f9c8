package app.issues2

import android.util.Base64
import app.push.SessionManager
import app.remote.AuthRepository
import app.remote.ProfileRemote
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.request.RegisterDeviceRequest
import ru.telralor.ed.domain.server_models.response.RegisterDeviceResponse

/**
 * The OAuth sign-in: registers the device as an OAuth client, then trades the code from the
 * browser leg (PKCE, see SessionManager.buildAuthUrl) for tokens and those for a session token.
 *
 * @param observeAuthDataUseCase the OAuth host's API
 * @param logoutUseCase the profile API, whose auth/mobile call issues the session token
 * @param issuesRepository where the tokens and the client's credentials are kept
 * @param userDataStore maps failures for the screens
 */
class OAuthViewModel(
    private val observeAuthDataUseCase: AuthRepository,
    private val logoutUseCase: ProfileRemote,
    private val issuesRepository: SessionManager,
    userDataStore: ErrorMapper,
) : ErrorHandlingBase(userDataStore) {

    /** Registers this device; the client's credentials are kept for the token calls (HTTP Basic). */
    suspend fun registerDevice(onSuccess: (RegisterDeviceResponse) -> Unit, handleState: (UiState) -> Unit) =
        safeRequest(
            request = {
                observeAuthDataUseCase.registerDevice(
                    RegisterDeviceRequest(SOFTWARE_ID, issuesRepository.deviceType, SOFTWARE_STATEMENT)
                ).also { issuesRepository.secret = basicCredentials(it.clientId, it.clientSecret) }
            },
            onError = handleState,
            onSuccess = onSuccess
        )

    /** Exchanges the authorization code for tokens, then for the session token. */
    suspend fun login(code: String, onSuccess: (Unit) -> Unit, handleState: (UiState) -> Unit) =
        safeRequest(
            request = {
                val tokens = observeAuthDataUseCase.getToken(
                    mapOf(
                        "grant_type" to "authorization_code",
                        "code" to code,
                        "redirect_uri" to SessionManager.REDIRECT_URI,
                        "code_verifier" to issuesRepository.codeVerifier
                    )
                )
                val accessToken = tokens.accessToken.orEmpty()
                issuesRepository.accessToken = accessToken
                val session = logoutUseCase.loginMobile(accessToken, tokens.idToken.orEmpty()).data.token
                issuesRepository.setSessionTokenAndNotify(session)
            },
            onError = handleState,
            onSuccess = onSuccess
        )

    private fun basicCredentials(clientId: String, clientSecret: String) =
        Base64.encodeToString("$clientId:$clientSecret".toByteArray(), Base64.NO_WRAP)

    companion object {
        private const val SOFTWARE_ID = "ed-android"
        private const val SOFTWARE_STATEMENT = "ed-android-app"
    }
}
