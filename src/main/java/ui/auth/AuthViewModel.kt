/*
 * Drives sign-in by turning an OAuth redirect into a login, then signalling navigation to
 * RootActivity. It also registers the device, and on later calls it re-emits the stored result.
 * Results reach the screen through the two SingleLiveEvent fields, while errors go through
 * handleState. Each interactor call runs inside launchMain and reports back through callbacks.
 */
package ui.auth

import android.net.Uri
import app.issues2.OAuthViewModel
import app.ui.util.refreshMutableValue
import model.BaseActivity
import model.ApiResult
import model.BaseViewModel
import model.SingleLiveEvent
import model.UiState as State
import ru.telralor.ed.app.ui.root.RootActivity
import ru.telralor.ed.domain.server_models.response.RegisterDeviceResponse

class AuthViewModel(private val authInteractor: OAuthViewModel) : BaseViewModel() {
    val registerResponse = SingleLiveEvent<RegisterDeviceResponse>()
    val navigationTarget = SingleLiveEvent<Class<out BaseActivity>>()

    /**
     * The login success payload is Unit and is ignored, so only the navigation target is emitted.
     */
    private fun handleAppAuthorized(@Suppress("UNUSED_PARAMETER") data: Unit) {
        navigationTarget.value = RootActivity::class.java
    }

    private fun handleRegisterDeviceResponse(data: RegisterDeviceResponse) {
        registerResponse.value = data
    }

    private fun authorizeWithCode(code: String) {
        launchMain {
            authInteractor.login(
                code = code,
                onSuccess = ::handleAppAuthorized,
                handleState = ::handleState
            )
        }
    }

    fun handleDeepLink(uri: Uri) {
        val code = uri.getQueryParameter("code")
        val error = uri.getQueryParameter("error")

        // The code takes priority, so a redirect carrying both code and error still logs in. A
        // redirect with neither does nothing.
        if (code != null) {
            authorizeWithCode(code)
        } else if (error != null) {
                handleState(State.Error(ApiResult.SudirChromeTabFailure))
        }
    }

    fun registerDevice() {
        launchMain {
            // A stored response means registration already succeeded, so the stored value is
            // refreshed instead of calling the interactor again.
            if (this@AuthViewModel.registerResponse.value == null) {
                authInteractor.registerDevice(
                    ::handleRegisterDeviceResponse,
                    ::handleState
                )
            } else {
                this@AuthViewModel.registerResponse.refreshMutableValue()
            }
        }
    }
}
