package app.startup

import app.push.SessionManager
import model.BaseActivity
import model.BaseViewModel
import model.SingleLiveEvent
import ru.telralor.ed.app.ui.root.RootActivity
import ru.telralor.ed.app.ui.welcome.WelcomeActivity

/**
 * ViewModel стартового экрана.
 *
 * Проверяет токен сессии и определяет, куда перейти:
 * - если токен пустой → [WelcomeActivity];
 * - иначе → [RootActivity].
 */
class StartupViewModel(private val oauthManager: SessionManager) : BaseViewModel() {

    /** Событие-навигация — одноразовое */
    val destination = SingleLiveEvent<Class<out BaseActivity>>()

    init {
        resolveStartDestination()
    }

    /**
     * Runs once, from init. destination is a single-use event, so the chosen activity is delivered
     * a single time.
     */
    private fun resolveStartDestination() {
        launchMain {
            destination.value = if (oauthManager.getSessionToken().isEmpty()) {
                WelcomeActivity::class.java
            } else {
                RootActivity::class.java
            }
        }
    }
}
