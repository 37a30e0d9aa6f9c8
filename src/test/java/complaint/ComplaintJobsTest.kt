/*
 * Opens a seed announcement as user 1001 and goes to its complaint form. Checks that reason 5
 * alone leaves sending disabled until its text field is filled. After the send, the app must
 * return to the announcement screen. The complaint is then read from the server's "anns" state
 * under announcement "1".
 */
package complaint

import android.view.View
import announcement2.AnnouncementDetailFragment
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ru.telralor.ed.R
import ru.telralor.ed.Screens

/** A complaint about a neighbour's announcement. */
@RunWith(RobolectricTestRunner::class)
class ComplaintJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aComplaintAboutAnAnnouncementIsSent() {
        val root = Screens.signedIn(1001)
        Screens.tapText(root, root.getString(R.string.announcements_tile))
        Screens.tapText(root, "Отдам детскую коляску")
        // Waits until the complaint button is actually shown, not just present in the view tree,
        // before tapping it.
        Screens.await(root, "the complaint button") { root.findViewById<View>(R.id.btnComplaint)?.isShown == true }
        Screens.tap(root.findViewById(R.id.btnComplaint))
        val form = Screens.awaitScreen<ComplaintFragment>(root).requireView()
        val send = form.findViewById<View>(R.id.btnSendComplaint)
        Screens.tap(form.findViewById(R.id.switchReason5))
        // With reason 5 chosen and its text empty, the send button stays disabled.
        assertFalse(send.isEnabled)
        form.findViewById<EditText>(R.id.etOther).setText("Продаёт, а не отдаёт")
        Screens.tap(send)
        // sent, the complaint screen closes back to the announcement
        Screens.awaitScreen<AnnouncementDetailFragment>(root)
        val complaints = Screens.serverState("anns").asJsonObject["1"].asJsonObject["complaints"].asJsonArray
        // Takes the newest complaint by user 1001, so complaints already stored don't interfere.
        val mine = complaints.map { it.asJsonObject }.last { it["user"].asInt == 1001 }
        // The switchReason5 choice reaches the server as the reason "other".
        assertEquals("other", mine["reason"].asString)
        assertEquals("Продаёт, а не отдаёт", mine["description"].asString)
    }
}
