package complaint

import android.view.View
import announcement2.AnnouncementDetailFragment
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer

/** A complaint about a neighbour's announcement. */
@RunWith(RobolectricTestRunner::class)
class ComplaintJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aComplaintAboutAnAnnouncementIsSent() {
        val root = Screens.signedIn(1001)
        tapText(root, root.getString(R.string.announcements_tile))
        tapText(root, "Отдам детскую коляску")
        Screens.await(root, "the complaint button") { root.findViewById<View>(R.id.btnComplaint)?.isShown == true }
        Screens.tap(root.findViewById(R.id.btnComplaint))
        val form = Screens.awaitScreen<ComplaintFragment>(root).requireView()
        val send = form.findViewById<View>(R.id.btnSendComplaint)
        Screens.tap(form.findViewById(R.id.switchReason5))
        assertFalse(send.isEnabled)
        form.findViewById<EditText>(R.id.etOther).setText("Продаёт, а не отдаёт")
        Screens.tap(send)
        // sent, the complaint screen closes back to the announcement
        Screens.awaitScreen<AnnouncementDetailFragment>(root)
        val complaints = JsonParser.parseString(OkHttpClient().newCall(Request.Builder().url("${StubServer.baseUrl}/_state/anns").build())
            .execute().use { it.body()!!.string() }).asJsonObject["1"].asJsonObject["complaints"].asJsonArray
        val mine = complaints.map { it.asJsonObject }.last { it["user"].asInt == 1001 }
        assertEquals("other", mine["reason"].asString)
        assertEquals("Продаёт, а не отдаёт", mine["description"].asString)
    }
}

private fun findText(view: View, text: String): View? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}

private fun tapText(activity: android.app.Activity, text: String) {
    var view: View? = null
    Screens.await(activity, "\"$text\"") { view = findText(activity.window.decorView, text); view != null }
    while (!view!!.isClickable) view = view!!.parent as View
    Screens.tap(view!!)
}
