/*
 * Starts from SplashActivity with no session, which must lead to WelcomeActivity, then lets
 * Screens play the browser for a given user id and feeds the redirect back into the app. A
 * successful sign-in is checked on the server side, by fetching the profile with the stored token.
 * A refused one is checked by the app staying on Welcome, showing the failure text and keeping no
 * token.
 */
package ru.telralor.ed.app.ui.welcome

import android.content.Intent
import android.net.Uri
import android.view.View
import app.push.SessionManager
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.deeplinks.DeepLinkReceiverActivity
import ru.telralor.ed.app.ui.root.RootActivity
import ru.telralor.ed.app.ui.splash.SplashActivity

/** Sign-in as a new user does it: Continue, the browser's login page, the redirect back to the app. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * The stub server and browser must be in place before the splash starts, because the splash
     * decides where to go without a session.
     */
    private fun startAtWelcome(): WelcomeActivity {
        StubServer.ensureStarted()
        Screens.installBrowser()
        val welcome = Screens.follow(SplashActivity::class.java)
        assertTrue(welcome is WelcomeActivity)
        return welcome as WelcomeActivity
    }

    @Test
    fun signingInOpensTheRootWithASessionTheServerKnows() {
        val landed = Screens.signIn(startAtWelcome(), 1001)
        assertTrue(landed.javaClass.name, landed is RootActivity)

        // The token is sent to getInfo so the check proves the server maps this session to user
        // 1001, not just that some token was stored.
        val token = GlobalContext.get().get<SessionManager>().getSessionToken()
        val info = OkHttpClient().newCall(Request.Builder().url("${StubServer.baseUrl}/api/profile/user/getInfo")
            .header("Authorization", "Bearer $token").build()).execute().use { it.body()!!.string() }
        assertEquals(1001, JsonParser.parseString(info).asJsonObject["data"].asJsonObject["user"].asJsonObject["id"].asInt)
    }

    @Test
    fun aRefusedSignInStaysOnWelcomeAndSaysSo() {
        val welcome = startAtWelcome()
        // Tapping Continue starts the browser intent that awaitStarted picks up.
        welcome.findViewById<View>(R.id.btnContinue).performClick()
        // For this user id the login page answers with an error redirect, as the next line checks.
        val redirect = Screens.browse(Screens.awaitStarted(welcome), 424242)
        assertEquals("access_denied", redirect.getQueryParameter("error"))

        val landed = Screens.follow(DeepLinkReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, redirect))
        assertTrue(landed.javaClass.name, landed is WelcomeActivity)
        // Text is gathered from the latest dialog and the latest toast, either of which may be
        // absent, so the check passes wherever the app shows the failure.
        val shown = ShadowDialog.getLatestDialog()?.window?.decorView?.let(Screens::visibleText).orEmpty() +
            listOfNotNull(ShadowToast.getTextOfLatestToast())
        assertTrue(shown.toString(), landed.getString(R.string.failure_sudir_chrome_tab) in shown)
        // Blank, not null, is the no-session value.
        assertTrue(GlobalContext.get().get<SessionManager>().getSessionToken().isBlank())
    }
}
