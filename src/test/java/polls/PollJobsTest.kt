package polls

import android.Manifest
import android.app.DownloadManager
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.poll.PollDetailFragment
import app.poll.question.FillPollQuestionsFragment
import app.ui.ossdocument.OssDocumentFragment
import claimdetail.ClaimDetailFragment
import dalsania.DalsaNiaFragment
import poll.form.SelectPollInformationFragment
import poll.form2.SelectPollQuestionsFragment
import poll.preview.PollPreviewFragment
import polls.selecttype.SelectPollTypeFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.ui.root.RootActivity

/** Polls and owners' meetings, from the home tile "Polls and meetings". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp") // a tall screen: a poll's card and its results at once
class PollJobsTest {
    @After
    fun tearDown() = stopKoin()

    private fun state(name: String): JsonObject = OkHttpClient().newCall(Request.Builder().url("${StubServer.baseUrl}/_state/$name").build())
        .execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }

    private fun screens(root: RootActivity): List<View> =
        listOf(root.window.decorView) + listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A tap on the text [text] where it shows (the screen or its dialog), or on its nearest clickable parent. */
    private fun tapText(root: RootActivity, text: String) {
        Screens.awaitText(root, text)
        var view: View = screens(root).reversed().firstNotNullOf { find(it, text) }
        while (!view.isClickable && view.parent is View) view = view.parent as View
        Screens.tap(view)
    }

    private fun openPolls(userId: Int, chip: Int = R.id.chipPolls): RootActivity {
        val root = Screens.signedIn(userId)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tapText(root, "Polls and meetings")
        Screens.awaitScreen<PollsFragment>(root)
        Screens.tap(root.findViewById(chip))
        return root
    }

    /** The URLs handed to the system's download manager so far. */
    private fun downloads(): List<String> {
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        return (0..manager.requestCount + 1L).mapNotNull { manager.getRequest(it) }.map { shadowOf(it).uri.toString() }
    }

    @Test
    fun theHomeTileListsMyHouseMeetingsAndOneShowsItsResults() {
        val root = openPolls(1001, R.id.chipOss)
        tapText(root, "Выбор способа управления домом")
        Screens.awaitScreen<PollDetailFragment>(root)
        Screens.awaitText(root, "Сохранить управляющую компанию?")
        Screens.awaitText(root, "За")
        assertTrue(state("polls").getAsJsonObject("2").getAsJsonArray("viewedBy").toString().contains("1001"))
    }

    @Test
    fun votingInAMeetingTakesTheRulesThenTheAnswers() {
        val root = openPolls(1002, R.id.chipOss)
        tapText(root, "Ремонт лифтов")
        Screens.awaitScreen<PollDetailFragment>(root)
        tapText(root, "Participate")
        Screens.awaitText(root, "Я даю согласие на обработку моих персональных данных для проведения голосования.")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertFalse(dialog.findViewById<View>(R.id.buttonAgree).isEnabled)
        Screens.tap(dialog.findViewById(R.id.switchAgree))
        Screens.tap(dialog.findViewById(R.id.buttonAgree))
        Screens.awaitScreen<FillPollQuestionsFragment>(root)
        tapText(root, "За")
        Screens.tap(root.findViewById(R.id.btnSend))
        tapText(root, "Close")
        Screens.awaitScreen<PollsFragment>(root)
        assertEquals("[411]", state("polls").getAsJsonObject("4").getAsJsonObject("votes").getAsJsonObject("1002")
            .getAsJsonObject("values")["41"].toString())
    }

    @Test
    fun aPollSendsNothingUntilEachQuestionIsAnsweredThenAsksToShowTheFlat() {
        val root = openPolls(1001)
        tapText(root, "Парковка у дома")
        Screens.awaitScreen<PollDetailFragment>(root)
        tapText(root, "Participate")
        Screens.awaitScreen<FillPollQuestionsFragment>(root)
        Screens.tap(root.findViewById(R.id.btnSend))
        Screens.awaitText(root, root.getString(R.string.poll_empty_questions_alert))
        assertFalse(state("polls").getAsJsonObject("3").getAsJsonObject("votes").has("1001"))
        tapText(root, "OK")
        tapText(root, "Да")
        Screens.tap(root.findViewById(R.id.btnSend))
        tapText(root, root.getString(R.string.dialog_add_flat_number_yes_action))
        Screens.awaitText(root, "Thank you")
        val vote = state("polls").getAsJsonObject("3").getAsJsonObject("votes").getAsJsonObject("1001")
        assertEquals("[311]", vote.getAsJsonObject("values")["31"].toString())
        assertTrue(vote["showFlat"].asBoolean)
    }

    @Test
    fun myMeetingClaimDownloadsItsOwnerMessage() {
        val root = openPolls(1001, R.id.chipClaims)
        tapText(root, "Замена окон в подъезде")
        Screens.awaitScreen<ClaimDetailFragment>(root)
        tapText(root, "Owners message")
        Screens.await(root, "the owner message's download") { downloads().any { "owner-message-502" in it } }
    }

    @Test
    fun anApprovedMeetingClaimDownloadsTheOfflineMeetingDocuments() {
        val root = openPolls(1001, R.id.chipClaims)
        tapText(root, "Замена окон в подъезде")
        tapText(root, "Load pdf")
        Screens.awaitScreen<OssDocumentFragment>(root)
        tapText(root, "Бюллетень.docx")
        Screens.await(root, "the ballot's download") { downloads().any { it.endsWith("ballot.docx") } }
    }

    /** What a user types into [field]. */
    private fun type(field: EditText, text: String) {
        field.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(spinner: Spinner, position: Int) {
        spinner.setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun all(view: View, id: Int): List<View> = (if (view.id == id) listOf(view) else emptyList()) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), id) } else emptyList()

    @Test
    fun aNewPollGoesThroughItsThreeStepsToTheServerForReview() {
        val root = openPolls(1001)
        Screens.tap(Screens.awaitScreen<PollsFragment>(root).requireView().findViewById(R.id.toolbarRightBtnView))
        Screens.awaitScreen<DalsaNiaFragment>(root)
        tapText(root, "ул. Садовая, д. 10, кв. 12")
        Screens.awaitScreen<SelectPollTypeFragment>(root)
        tapText(root, "Poll")
        tapText(root, "Agree")

        val info = Screens.awaitScreen<SelectPollInformationFragment>(root).requireView()
        type(info.findViewById(R.id.etTitle), "Детская площадка")
        type(info.findViewById(R.id.etDescription), "Какое оборудование поставить на новой детской площадке во дворе дома?")
        assertFalse(info.findViewById<View>(R.id.btnNext).isEnabled) // no audience yet
        Screens.await(root, "the audiences") { info.findViewById<Spinner>(R.id.spinnerAudience).count > 1 }
        pick(info.findViewById(R.id.spinnerAudience), 1)
        Screens.tap(info.findViewById(R.id.btnNext))

        val page = Screens.awaitScreen<SelectPollQuestionsFragment>(root).requireView()
        Screens.await(root, "the question page") { all(page, R.id.etQuestion).isNotEmpty() }
        type(all(page, R.id.etQuestion).single() as EditText, "Что поставить на площадке?")
        pick(all(page, R.id.spQuestionType).single() as Spinner, 1)
        type(all(page, R.id.etAnswer).first() as EditText, "Качели")
        Screens.await(root, "a second answer") { all(page, R.id.etAnswer).size == 2 }
        type(all(page, R.id.etAnswer)[1] as EditText, "Горка")
        Screens.tap(page.findViewById(R.id.bBack))

        Screens.awaitScreen<PollPreviewFragment>(root)
        Screens.awaitText(root, "Что поставить на площадке?")
        tapText(root, "Submit for review")
        tapText(root, "Close")
        Screens.awaitScreen<PollsFragment>(root)
        val claim = state("claims").entrySet().map { it.value.asJsonObject }.single { it["title"].asString == "Детская площадка" }
        assertEquals(1001, claim["userId"].asInt)
        assertEquals("[\"Качели\",\"Горка\"]", claim.getAsJsonArray("questions")[0].asJsonObject["answers"].toString())
    }
}
