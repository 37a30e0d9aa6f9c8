/*
 * Routes an incoming link to a screen. onCreate passes the launch intent to handleDeepLink, which
 * picks a target from the link text and hands it to startTargetActivity, which finishes this
 * activity and starts the target. Links with the app's own prefix go to the welcome screen. Portal
 * links go through promoCodeEnter, which reads the session token from the lazily resolved session
 * store and opens either the welcome screen or the root screen's promo-code action.
 */
package ru.telralor.ed.app.deeplinks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.push.SessionManager
import model.BaseActivity
import repository2.RepositoryHolder
import ru.telralor.ed.app.ui.root.RootActivity
import ru.telralor.ed.app.ui.welcome.WelcomeActivity

/**
 * Класс, принимающий входящие ссылки.
 * */
class DeepLinkReceiverActivity : BaseActivity(), RepositoryHolder {

    /**
     * Resolved from the root scope on first access, so the lookup only happens when a portal link
     * needs the token; the synchronized lazy guards concurrent first reads.
     */
    private val sessionStore : SessionManager
            by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                getComponentHolder().registry().rootScope()
                    .resolve(SessionManager::class, null, null) as SessionManager
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleDeepLink(intent)

    }

    /**
     * Left empty, so no content view is set for this dispatching screen.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) = Unit

    private fun handleDeepLink(intent: Intent?) {
        val data = intent?.data

        if (data != null) {

            // Если зашли по ссылке приложения, то на Вход
            val startIntent =
                when {

                    // This check runs before the portal check, so a link matching both goes to the
                    // welcome screen. The clear-task and clear-top flags make the target the root
                    // of a fresh task.
                    data.toString().startsWith("com.example.diary") ->
                        Intent(this, WelcomeActivity::class.java).apply {
                            this.data = data
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }


                    // Если зашли по ссылке портала и есть токен, то на Промокоды
                    data.toString().contains("portal.example") ->
                        if (promoCodeEnter(data)) return else null

                    else -> null
                }

            // Unmatched links reach here with null, so nothing is started and this activity is not
            // finished.
            startIntent?.let { startTargetActivity(it) }
        }
    }

    // Открывает экран промоакции, а если пользователь не авторизован - экран входа.
    private fun promoCodeEnter(data: Uri): Boolean {
        val promoCode = data.getQueryParameter("promoCode")

        // A null, empty or whitespace-only token counts as signed out.
        val hasAccess = !sessionStore.getSessionToken().isNullOrBlank()

        // Если пользователь не авторизован
        if (!hasAccess) {
            startTargetActivity(Intent(this, WelcomeActivity::class.java).apply {
                this.data = data
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            return true
        }


        // The original link stays as data, and promoCode (null when the query lacks it) travels as
        // an extra, so the root screen can use either.
        Intent(this, RootActivity::class.java).apply {
            this.data = data
            action = "ru.telralor.ed.app.ui.root.RootActivity.PROMO_CODE_ACTION"
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

            // Положите данные, которые вам нужны в экране промо-кода
            putExtra("ru.telralor.ed.app.ui.root.RootActivity.EXTRA_PROMO_CODE", promoCode)
        }.also {
            startTargetActivity(it)
            return true
        }

    }

    private fun startTargetActivity(intent: Intent) {
        finish()
        startActivity(intent)
    }
}
