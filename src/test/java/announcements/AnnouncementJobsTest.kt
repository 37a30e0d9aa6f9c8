/*
 * Drives the signed-in app through Robolectric across the announcements screen: the address
 * spinner changes which announcements show, the own-announcements page lists only the user's own,
 * and the toolbar button leads through the address picker to the creation form or to a refusal. A
 * last test checks that a photo opens a full-screen viewer that the test server actually serves.
 * Each test begins with announcements(), which returns the RootActivity at a loaded list, and
 * tearDown stops Koin so the next test's app can start it again.
 */
package announcements

import android.view.View
import announcement.CreateAnnouncementFragment
import announcement.address.AnnouncementAddressFragment
import java.io.File
import news.NewsSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.root.RootActivity

/** Announcements near my addresses, filtered by address, and the first step of a new one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class AnnouncementJobsTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Signs userId in, taps the tile found by its string resource, and waits until
     * AnnouncementsFragment is the shown screen, so every caller starts from the list.
     */
    private fun announcements(userId: Int): RootActivity {
        val root = Screens.signedIn(userId)
        Screens.tapText(root, root.getString(R.string.announcements_tile))
        Screens.awaitScreen<AnnouncementsFragment>(root)
        return root
    }

    @Test
    fun theAnnouncementsOfAnAddressShowWhenItIsPicked() {
        val root = announcements(1001)
        Screens.awaitText(root, "Отдам детскую коляску")
        // Picking spinner position 2 must hide the announcement shown for the first address, and
        // going back to position 1 must show it again, so the list follows the chosen address both
        // ways.
        NewsSteps.selectInSpinner(root, 2)
        NewsSteps.awaitGone(root, "Отдам детскую коляску")
        NewsSteps.selectInSpinner(root, 1)
        Screens.awaitText(root, "Отдам детскую коляску")
        // The tap goes to the label's parent view; the page at index 1 of the fragment's child
        // fragments is then the own-announcements page.
        Screens.tap(Screens.find(root.window.decorView, root.getString(R.string.own_announcements))!!.parent as View)
        val mine = (root.getRouter() as AnnouncementsFragment).childFragmentManager.fragments[1].requireView()
        Screens.await(root, "my own announcement") { Screens.find(mine, "Ищу попутчика до центра") != null }
        // The announcement seen in the general list must be absent here, so the page is filtered
        // rather than a copy of the list.
        assertNull(Screens.find(mine, "Отдам детскую коляску"))
    }

    @Test
    fun aNewAnnouncementStartsAtAConfirmedAddress() {
        val root = announcements(1001)
        Screens.tap(NewsSteps.view(root, R.id.toolbarRightBtnView))
        Screens.awaitScreen<AnnouncementAddressFragment>(root)
        Screens.tapText(root, "ул. Садовая, д. 10, кв. 12")
        Screens.awaitScreen<CreateAnnouncementFragment>(root)
    }

    @Test
    fun anUnconfirmedAddressIsRefused() {
        val root = announcements(1005)
        // The number of entries in the server's anns state before the attempt; the refused address
        // must leave it unchanged.
        val before = Screens.serverState("anns").asJsonObject.size()
        Screens.tap(NewsSteps.view(root, R.id.toolbarRightBtnView))
        Screens.awaitScreen<AnnouncementAddressFragment>(root)
        Screens.tapText(root, "пр. Лесной, д. 3к1, кв. 40")
        Screens.awaitText(root, root.getString(R.string.announcement_unofficial_address_message))
        assertTrue(root.getRouter() is AnnouncementAddressFragment)
        assertEquals(before, Screens.serverState("anns").asJsonObject.size())
    }

    @Test
    fun anAnnouncementsPhotoOpensFullScreen() {
        val root = announcements(1001)
        Screens.tapText(root, "Отдам детскую коляску")
        Screens.awaitScreen<announcement2.AnnouncementDetailFragment>(root)
        // The detail screen can be shown before its image view exists, so the current router view
        // is polled before the image is tapped.
        Screens.await(root, "the photo") { root.getRouter()!!.view?.findViewById<View>(R.id.announcement_image) != null }
        Screens.tap(NewsSteps.view(root, R.id.announcement_image).parent as View)
        val photo = Screens.awaitStarted(root)
        // The original path of the first image of announcement "1"; the viewer intent must carry
        // exactly this path.
        val original = Screens.serverState("anns").asJsonObject["1"].asJsonObject["images"].asJsonArray[0].asJsonObject["original"].asString
        assertEquals(original, photo.getStringExtra("ARG_IMAGE_PATH"))
        val viewer = Screens.follow(Class.forName(photo.component!!.className), photo)
        assertTrue(viewer.findViewById<View>(R.id.ivImage).isShown)
        // The request log of this run's server (target/stub-server.log, from its start line on) holds the photo's answer.
        Screens.await(viewer, "the photo served") {
            // substringAfterLast keeps only the text after the last start line, so a 200 for the
            // same path from an earlier run does not count.
            File("target/stub-server.log").readText().substringAfterLast("stub server on").contains("\"GET /static/$original HTTP/1.1\" 200")
        }
        Screens.tap(viewer.findViewById(R.id.ivClose))
        assertTrue(viewer.isFinishing)
    }
}
