/*
 * Opens every listed fragment and two activities from a signed-in root, collecting each failure as
 * a line of text instead of stopping at the first. Dialog fragments are shown through the root's
 * fragment manager and other fragments go through setRouter. Each screen is checked to be resumed
 * with a view, then closed before the next one opens. The activities are built from their own
 * intents with Robolectric and must not be finishing once things settle.
 */
package ru.telralor.ed.app.ui.root

import addresses.AddressesFragment
import address.select.AddressSelectFragment
import announcement.address.AnnouncementAddressFragment
import announcement2.AnnouncementDetailFragment
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import address2.AddAddressFragment
import org.robolectric.Robolectric
import ru.telralor.ed.app.ui.image.ImageActivity
import ru.telralor.ed.app.ui.webview.WebViewActivity
import app.filter.GarnoVikFragment
import app.houseinfo.HouseInfoFragment
import app.issueform.IssueFormFragment
import app.issues.IssueMethodFragment
import app.issues.category.IssueCategoryFragment
import app.issues3.IssuesFragment
import app.loyalty.history.ScoresHistoryYearsFragment
import app.nickname.ChangeNicknameFragment
import app.overhaul.OverhaulInfoFragment
import app.poll.PollDetailFragment
import app.profile.WebViewFragment
import app.protocols.ProtocolsFragment
import app.quariria.QuariRiaFragment
import app.ui.ossdocument.OssDocumentFragment
import app.uo.UoFragment
import avatar.AvatarPreviewFragment
import billing.UtilityType
import claimdetail.ClaimDetailFragment
import counters.SelectCountersTypeFragment
import dalsania.DalsaNiaFragment
import feedback.PostEdFragment
import house.selection.HouseFragment
import issue.NewIssueDto
import issue.address.NotificationsSelectAddressFragment
import issue.detail.IssueDetailFragment
import issue.rating.IssueRatingFragment
import knowledge.KnowledgeFragment
import model.BaseFragment
import neighbors.NeighborsFragment
import newissue.subject.SubjectSelectFragment
import newissue.ui.NewIssueObjectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payment.PaymentProcessingFragment
import payments3.PaymentsFragment
import poll3.PollRulesFragment
import polls.PollsFragment
import polls.selecttype.SelectPollTypeFragment
import profile.ProfileFragment
import promo.PromoCodeFragment
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.environment.enums.AnnouncementMode
import scores.ScoresInfoFragment
import sd.IssuesFilterFragment
import ui.payments.selecttype.SelectPaymentTypeFragment
import ui.selectaddress.SelectAddressFragment
import java.time.Duration

/**
 * Every screen opened from the signed-in root by its own factory, with the arguments its callers
 * pass (ids from stubs/server/seed.json), each shown without a crash. The screens that take a
 * loaded item (a chat room, a neighbour, an address's meters) or a wizard's draft (the poll and
 * meeting steps after the type choice), and the electricity panes that live inside their host screen (and its filter),
 * open in their jobs' tests.
 */
@RunWith(RobolectricTestRunner::class)
class EveryScreenTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Each entry is a factory, so a fragment is created only when its turn comes, after the
     * previous screen is closed. Fully qualified names tell apart classes with the same simple
     * name: services.ServicesFragment and app.services.ServicesFragment, and news.NewsFragment and
     * app.address2.NewsFragment.
     */
    private val screens: List<() -> Fragment> = listOf(
        { AddressesFragment() }, { AddressSelectFragment() }, { NotificationsSelectAddressFragment() },
        { ProfileFragment() }, { ChangeNicknameFragment() }, { AvatarPreviewFragment() },
        { NeighborsFragment() }, { rooms.RoomsFragment() }, { news.NewsFragment() },
        { app.address2.NewsFragment.newInstance(null, "1") }, { announcements.AnnouncementsFragment() },
        { AnnouncementAddressFragment.create(announcementMode = AnnouncementMode.values().first()) },
        { AnnouncementDetailFragment.newInstance(1, AnnouncementMode.values().first()) },
        { HouseFragment() }, { HouseInfoFragment() }, { OverhaulInfoFragment() }, { ProtocolsFragment() }, { UoFragment() },
        { services.ServicesFragment() }, { app.services.ServicesFragment.create(1) }, { KnowledgeFragment.newInstance(null, true) },
        { WebViewFragment.newInstance("Help", StubServer.baseUrl + "/files/static-png/store.png", false) },
        { ScoresInfoFragment() }, { ScoresHistoryYearsFragment.create() }, { PromoCodeFragment.newInstance("FRIEND42") },
        { IssuesFragment() }, { IssuesFilterFragment.newInstance(emptyList()) }, { IssueMethodFragment.newInstance(NewIssueDto()) },
        { NewIssueObjectFragment.newInstance(NewIssueDto()) }, { IssueCategoryFragment.newInstance(NewIssueDto()) },
        { SubjectSelectFragment.newInstance(NewIssueDto()) }, { IssueFormFragment.newInstance(NewIssueDto()) },
        { IssueDetailFragment.newInstance("7001", "ED") }, { IssueRatingFragment.newInstance("7001", "ED") },
        { QuariRiaFragment() }, { PostEdFragment() },
        { PollsFragment.newInstance() }, { PollDetailFragment.create(1, false) }, { PollRulesFragment.create("Rules") },
        { ClaimDetailFragment.newInstance(501) }, { OssDocumentFragment.newInstance(501) }, { DalsaNiaFragment() },
        { SelectPollTypeFragment.newInstance() },
        { SelectPaymentTypeFragment.newInstance(2) }, { PaymentsFragment() }, { GarnoVikFragment() },
        { PaymentProcessingFragment.newInstance(StubServer.baseUrl + "/pay") },
        { SelectCountersTypeFragment() }, { SelectAddressFragment.newInstance(UtilityType.values().first()) },
        { AddAddressFragment.newInstance(null) },
    )

    /**
     * Each factory takes the root as its Context and returns the intent built by its screen's
     * createIntent; the class to start is read from that intent's component.
     */
    private val activities: List<(android.content.Context) -> android.content.Intent> = listOf(
        { ImageActivity.createIntent(it, StubServer.baseUrl + "/files/static-png/store.png", true) },
        { WebViewActivity.createIntent(it, StubServer.baseUrl + "/files/static-png/store.png", "Help") },
    )

    /** Lets the screen's loads answer and their results draw. */
    private fun settle() = repeat(20) {
        // There are twenty rounds, each moving the main looper's clock 50 ms and sleeping 25 ms.
        // That gives about a second of looper time, and at least half a second of real time for
        // loads on other threads to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(25)
    }

    @Test
    fun eachScreenOpensFromTheRoot() {
        // A single sign-in serves every screen, so each screen opens on top of whatever state the
        // earlier ones left.
        val root = Screens.signedIn(1001)
        val failures = screens.mapNotNull { make ->
            val screen = make()
            try {
                // A screen that is not a DialogFragment must be a BaseFragment to go through
                // setRouter. Any other type fails this cast and is recorded as a failure.
                if (screen is DialogFragment) screen.show(root.supportFragmentManager, "screen") else root.setRouter(screen as BaseFragment)
                settle()
                // Being resumed with a view means the screen got through view creation and
                // onResume without throwing.
                check(screen.isResumed && screen.view != null) { "not shown" }
                // Closing is checked too: an exception thrown by dismiss, goBack or the settling
                // after them is recorded against this screen.
                if (screen is DialogFragment) screen.dismiss() else root.goBack()
                settle()
                null
            } catch (e: Throwable) {
                "${screen.javaClass.name}: $e at ${e.stackTrace.take(4).joinToString(" < ")}"
            }
        }
        val activityFailures = activities.mapNotNull { intentOf ->
            val intent = intentOf(root)
            try {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<android.app.Activity>
                // Robolectric's setup drives the activity through create, start and resume, so a
                // crash in any of them is recorded here.
                val shown = Robolectric.buildActivity(cls, intent).setup().get()
                settle()
                // isFinishing catches an activity that called finish while starting or settling.
                check(!shown.isFinishing) { "closed at once" }
                null
            } catch (e: Throwable) {
                "${intent.component?.className}: $e at ${e.stackTrace.take(4).joinToString(" < ")}"
            }
        }
        // Comparing with "" rather than asserting the list is empty makes a failed run print every
        // failed screen, one per line.
        assertEquals("", (failures + activityFailures).joinToString("\n"))
    }
}
