/*
 * Signs in as seed user 1001 through Screens, waits for a screen or text, then checks what is
 * shown against the same figures fetched from StubServer with the session token the app stored.
 * token() and server() read that token from the global Koin context, so they only work once a test
 * has started the app. stopKoin after every test clears that context before the next test signs
 * in. The logout test captures the token first so that its later blank check means something. The
 * promo test follows one link twice, before and after a session exists.
 */
package ru.telralor.ed.app.ui.root

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import announcements.AnnouncementsFragment
import app.issues3.IssuesFragment
import app.main.MainSectionFragment
import app.uo.UoFragment
import counters.SelectCountersTypeFragment
import house.selection.HouseFragment
import neighbors.NeighborsFragment
import polls.PollsFragment
import services.ServicesFragment
import ui.payments.selecttype.SelectPaymentTypeFragment
import app.push.SessionManager
import app.ui.more.MoreFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import promo.PromoCodeFragment
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.deeplinks.DeepLinkReceiverActivity
import ru.telralor.ed.app.ui.welcome.WelcomeActivity

/** The signed-in shell: the home dashboard, the More menu, logging out, a promo link from outside. */
@RunWith(RobolectricTestRunner::class)
class RootJobsTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Reads the token through the SessionManager in the running Koin context; after a logout it
     * gives a blank string, which the logout test checks.
     */
    private fun token() = GlobalContext.get().get<SessionManager>().getSessionToken()

    /**
     * The default token is read when server() is called, so each request carries the session
     * current at that moment, and a null token sends no Authorization header. The whole body is
     * parsed as one JSON object, and use closes the response even when parsing throws.
     */
    private fun server(path: String, token: String? = token()): JsonObject {
        val request = Request.Builder().url(StubServer.baseUrl + path)
        token?.let { request.header("Authorization", "Bearer $it") }
        return OkHttpClient().newCall(request.build()).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    @Test
    fun theHomeDashboardShowsTheCountsAndOpensEachSection() {
        val root = Screens.signedIn(1001)
        Screens.awaitScreen<MainSectionFragment>(root)
        // Reads the neighbours' count from the server for this session, so the test needs no seed
        // constant.
        val neighbours = server("/api/profile/user/countNeighbors/")["data"].asInt
        Screens.await(root, "the neighbours' count") {
            // windowed(2) pairs each visible text with the next one, so the number must directly
            // follow the label: with a count of 3 the pair [my_neighbours text, "3"] has to appear
            // in that order.
            Screens.visibleText(root.window.decorView).windowed(2).any { it == listOf(root.getString(R.string.my_neighbours), "$neighbours") }
        }
        // mapOf keeps insertion order, so the tiles are opened in the listed order. Each round
        // ends back on MainSectionFragment, so every tile is tapped from the dashboard.
        mapOf(R.string.polls_and_oss_main_screen_title to PollsFragment::class, R.string.services to ServicesFragment::class,
            R.string.issues to IssuesFragment::class, R.string.payments to SelectPaymentTypeFragment::class,
            R.string.metering_devices to SelectCountersTypeFragment::class, R.string.announcements_tile to AnnouncementsFragment::class,
            R.string.my_neighbours to NeighborsFragment::class, R.string.my_house to HouseFragment::class,
            R.string.my_uo_main_screen_title to UoFragment::class
        ).forEach { (tile, screen) ->
            Screens.tapText(root, root.getString(tile))
            // The router must be the target fragment and also resumed, not just created; a null
            // router fails isInstance, so the wait keeps polling.
            Screens.await(root, screen.simpleName!!) { screen.isInstance(root.getRouter()) && root.getRouter()!!.isResumed }
            root.onBackPressed()
            Screens.awaitScreen<MainSectionFragment>(root)
        }
    }

    @Test
    fun theMoreMenuShowsThePointsBalance() {
        val root = Screens.signedIn(1001)
        // Tab index 2 is the one showing MoreFragment, as the next wait confirms.
        root.selectTab(2)
        Screens.awaitScreen<MoreFragment>(root)
        val points = server("/api/ag/api/v1/points/")["data"].asJsonObject["currentPoints"].asInt
        Screens.awaitText(root, "$points")
    }

    @Test
    fun loggingOutDeletesThePushTokenAndReturnsToWelcome() {
        val root = Screens.signedIn(1001)
        val signedInToken = token()
        root.selectTab(2)
        Screens.awaitScreen<MoreFragment>(root)
        Screens.tapText(root, root.getString(R.string.exit))
        Screens.awaitText(root, root.getString(R.string.dialog_exit_message))
        // Confirms the exit dialog through its positive button.
        Screens.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

        // Polling only peeks, so no started intent is consumed before the list below is built.
        Screens.await(root, "a started screen") { shadowOf(root).peekNextStartedActivity() != null }
        // generateSequence pops started intents until nextStartedActivity gives null, draining the
        // whole queue so the checks below see every intent the logout started, in order.
        val started = generateSequence { shadowOf(root).nextStartedActivity }.toList()
        assertTrue(started.toString(), started.any { it.component?.className == WelcomeActivity::class.java.name })
        assertTrue(token().isBlank())
        // A user with no push_tokens entry counts as empty through the safe call and orEmpty, so
        // this passes both when the entry is gone and when it is an empty object.
        assertTrue(Screens.serverState("push_tokens").asJsonObject.getAsJsonObject("1001")?.keySet().orEmpty().isEmpty())
        // One started intent must carry a URI with the sign-out path; host and query are not
        // compared.
        assertTrue(started.toString(), started.any { it.data?.path == "/oauth/sps/login/logout" })
        // Proves a token existed before logout, so the blank check above reflects the logout.
        assertTrue(signedInToken.isNotBlank())
    }

    @Test
    fun aPromoLinkOpensThePromoCodeScreenWithItsCodeOrTheSignInWithoutASession() {
        // This test starts the server and browser itself because it follows the link before any
        // sign-in.
        StubServer.ensureStarted()
        Screens.installBrowser()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/loyalty?promoCode=FRIEND42"))
        // Intent(link) hands each follow its own copy of the link; without a session it must end
        // on WelcomeActivity.
        assertTrue(Screens.follow(DeepLinkReceiverActivity::class.java, Intent(link)) is WelcomeActivity)
        Screens.signedIn(1001)
        val landed = Screens.follow(DeepLinkReceiverActivity::class.java, Intent(link))
        // The cast throws if the signed-in link lands anywhere but RootActivity.
        val promo = Screens.awaitScreen<PromoCodeFragment>(landed as RootActivity)
        val field = promo.requireView().findViewById<EditText>(R.id.etEnterPromoCode)
        // The promoCode query parameter of the link must reach the entry field.
        Screens.await(landed, "the code in its field") { field.text.toString() == "FRIEND42" }
    }
}
