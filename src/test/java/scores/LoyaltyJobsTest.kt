/*
 * Reaches the loyalty screens from the More tab. points() opens my_scores and waits until the
 * promo view is shown, which marks the loaded scores, and promo() goes on from there to
 * PromoCodeFragment. Server effects are read back from Screens.serverState("users"). Seed user
 * 1002 enters a friend's code, while 1004 has its entries refused and owns the code MASHA9.
 */
package scores

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import app.loyalty.history.ScoresHistoryYearsFragment
import news.NewsSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import promo.PromoCodeFragment
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.root.RootActivity

/** Loyalty points, offers, how they were earned, and promo codes: a friend's entered, one's own passed on. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyJobsTest {
    @After
    fun tearDown() = stopKoin()

    private fun points(userId: Int): RootActivity {
        // Tab 2 holds the my_scores entry.
        val root = Screens.signedIn(userId)
        root.selectTab(2)
        Screens.tapText(root, root.getString(R.string.my_scores))
        Screens.awaitScreen<ScoresInfoFragment>(root)
        Screens.await(root, "the loaded scores") { NewsSteps.view(root, R.id.promo).isShown }
        return root
    }

    private fun promo(userId: Int): RootActivity {
        val root = points(userId)
        Screens.tap(NewsSteps.view(root, R.id.promo))
        Screens.awaitScreen<PromoCodeFragment>(root)
        return root
    }

    /**
     * Throws if the server state has no user with this id.
     */
    private fun user(id: Int) = Screens.serverState("users").asJsonObject["$id"].asJsonObject

    private fun send(root: RootActivity, code: String) {
        // Waiting for the user's own code shows the profile has arrived before typing starts.
        Screens.await(root, "my own code") { (NewsSteps.view(root, R.id.tvPromoCode) as EditText).text.isNotBlank() }
        // typed while the profile still reloads, the code leaves the button as that load set it
        Screens.awaitLoaded(root)
        (NewsSteps.view(root, R.id.etEnterPromoCode) as EditText).setText(code)
        val button = NewsSteps.view(root, R.id.btnSendPromoCode)
        // The button may stay hidden or disabled until the typed code is picked up, so it is
        // polled rather than tapped at once.
        Screens.await(root, "the send button") { button.isShown && button.isEnabled }
        Screens.tap(button)
    }

    @Test
    fun thePointsShowWithTheOffersToSpendThemOn() {
        val root = points(1001)
        // An offer text from the seed, which must show alongside the "All points" and "Go to
        // store" labels.
        Screens.awaitText(root, "Театр")
        Screens.awaitText(root, "All points")
        Screens.awaitText(root, "Go to store")
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp") // the oldest entry stays on screen after other tests' votes earn more
    fun theHistoryShowsHowPointsWereEarned() {
        val root = points(1001)
        Screens.awaitText(root, "Театр")
        Screens.tap(NewsSteps.view(root, R.id.edScores))
        Screens.awaitScreen<ScoresHistoryYearsFragment>(root)
        Screens.awaitText(root, "Регистрация")
    }

    @Test
    fun aFriendsCodeIsAppliedOnTheServer() {
        val root = promo(1002)
        send(root, "OLEG45")
        Screens.awaitText(root, root.getString(R.string.sended))
        // The code must be stored on the user's server record, not only reported as sent.
        assertEquals("OLEG45", user(1002)["codeByWhomWasInvited"].asString)
    }

    @Test
    fun aBlankOrUnknownCodeIsNotApplied() {
        val root = promo(1004)
        Screens.await(root, "the entry form") { NewsSteps.view(root, R.id.etEnterPromoCode).isShown }
        (NewsSteps.view(root, R.id.etEnterPromoCode) as EditText).setText(" ")
        // Checked straight after setText: a code of only whitespace leaves the button disabled.
        assertFalse(NewsSteps.view(root, R.id.btnSendPromoCode).isEnabled)
        send(root, "NOPE1")
        Screens.await(root, "the server's refusal") {
            // The refusal is read from the visible text of the latest dialog.
            ShadowDialog.getLatestDialog()?.window?.decorView?.let(Screens::visibleText).orEmpty().any { "Код не найден" in it }
        }
        // takeUnless turns a JSON null into null, so a missing field and an explicit null both
        // pass.
        assertNull(user(1004)["codeByWhomWasInvited"]?.takeUnless { it.isJsonNull })
    }

    @Test
    fun myOwnCodeIsCopiedAndShared() {
        val root = promo(1004)
        Screens.await(root, "my code") {
            (NewsSteps.view(root, R.id.tvPromoCode) as EditText).text.toString() == "MASHA9" && NewsSteps.view(root, R.id.btnCopyPromoCode).isShown
        }
        Screens.tap(NewsSteps.view(root, R.id.btnCopyPromoCode))
        Screens.awaitText(root, root.getString(R.string.promo_code_copied))
        val clipboard = root.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy puts the bare code in the first clip item.
        assertEquals("MASHA9", clipboard.primaryClip!!.getItemAt(0).text.toString())
        Screens.tap(NewsSteps.view(root, R.id.btnSharePromoCode))
        // The started intent is a chooser carrying the share intent in EXTRA_INTENT, the form
        // Intent.createChooser builds; !! fails the test if it is missing.
        val shared = shadowOf(root).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("MASHA9"))
    }
}
