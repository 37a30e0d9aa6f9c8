/*
 * Runs the feedback form end to end in Robolectric against StubServer. The first test signs in,
 * opens the form from the third tab, fills it, sends it, and reads the submission back from the
 * server's state. The second test first fills user 1005's quota by posting straight to the server,
 * then expects the server's refusal text in a dialog. tearDown stops Koin after each test, so the
 * next sign-in starts from a fresh context.
 */
package app.quariria

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import polls.pickFiles
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer

/** A message to the management company, from the More menu. */
@RunWith(RobolectricTestRunner::class)
class FeedbackJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aMessageToTheManagementCompanyIsSent() {
        val root = Screens.signedIn(1002)
        // Index 2 is the third tab.
        root.selectTab(2)
        Screens.tapText(root, root.getString(R.string.post_uo_drawer_title))
        val form = Screens.awaitScreen<QuariRiaFragment>(root).requireView()
        val spinner = form.findViewById<Spinner>(R.id.address_spinner)
        // Waits for more than one spinner item, so that position 1 exists when it is selected.
        Screens.await(root, "the addresses") { spinner.count > 1 }
        spinner.setSelection(1)
        val email = form.findViewById<EditText>(R.id.etEmail)
        // The e-mail arrives from the profile after the form opens, so the test waits for it
        // before overwriting it.
        Screens.await(root, "the profile's e-mail") { email.text.isNotBlank() }
        form.findViewById<EditText>(R.id.etSubject).setText("Протечка")
        form.findViewById<EditText>(R.id.etMessage).setText("Течёт крыша над 9 этажом")
        // Runs the pending main-looper work, so the form has reacted to the filled fields before
        // the button is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val send = form.findViewById<View>(R.id.send_feedback_button)
        // With the subject and the message filled, a malformed e-mail alone must keep the send
        // button disabled.
        email.setText("not-an-email")
        assertFalse(send.isEnabled)
        email.setText("anna@example.org")
        Screens.tap(form.findViewById(R.id.attach_files_button))
        // Answers the file chooser that the attach button opened, with one file.
        pickFiles(root, "roof.pdf")
        Screens.awaitText(root, "roof.pdf")
        Screens.tap(send)
        Screens.awaitText(root, root.getString(R.string.dialog_post_submission_uk_success))
        // Takes the newest submission from user 1002, so entries left earlier in the server's
        // state don't matter.
        val sent = Screens.serverState("submissions").asJsonArray.map { it.asJsonObject }.last { it["user"].asInt == 1002 }
        assertEquals("Протечка", sent["request"].asJsonObject["title"].asString)
        // The address chosen at spinner position 1 reaches the server as userPlaceId 201.
        assertEquals(201, sent["request"].asJsonObject["userPlaceId"].asInt)
        assertEquals(1, sent["files"].asJsonArray.size())
    }

    @Test
    fun aRefusedAddressShowsTheServersReason() {
        StubServer.ensureStarted()
        // Five posts for place 501 before the screen opens reach the limit that the awaited
        // refusal text cites.
        repeat(5) { postMessage(1005, 501) }
        val root = Screens.signedIn(1005)
        root.selectTab(2)
        Screens.tapText(root, root.getString(R.string.post_uo_drawer_title))
        val spinner = Screens.awaitScreen<QuariRiaFragment>(root).requireView().findViewById<Spinner>(R.id.address_spinner)
        Screens.await(root, "the addresses") { spinner.count > 1 }
        spinner.setSelection(1)
        // Reads all visible text in the latest dialog's window. With no dialog, there is no text,
        // and the wait keeps polling.
        Screens.await(root, "the refusal") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let(Screens::visibleText).orEmpty().any { "Не больше 5 обращений" in it }
        }
    }
}

/** A message as user [userId]'s app posts it, straight to the server. */
private fun postMessage(userId: Int, userPlaceId: Int) = OkHttpClient().newCall(Request.Builder()
    .url("${StubServer.baseUrl}/api/feedback/api/v1/submission/").header("Authorization", "Bearer seed-session-$userId")
    .post(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("submissionRequest", null,
        RequestBody.create(MediaType.parse("application/json"), """{"title":"Вопрос","text":"Текст","userPlaceId":$userPlaceId}""")).build())
    .build()).execute().close()
