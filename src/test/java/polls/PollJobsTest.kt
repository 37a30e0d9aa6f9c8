/*
 * Walks polls and owners' meetings from the home tile as several users. It views a poll and its
 * files, votes in a poll and in a meeting, and downloads claim documents. It also takes new polls
 * and meetings through their wizards until a claim lands in the server state. openPolls signs in,
 * grants the storage permissions, opens the list and picks a chip. startNew then takes the wizard
 * to its first step. Results are read back from the server state, and downloads from the shadow
 * download manager. File choices go through pickFiles, which writes files into the cache and
 * returns content URIs to the picker. The PickedFiles provider then answers the name, size, type
 * and bytes for those URIs.
 */
package polls

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.decision.DecisionByAdministratorFragment
import app.oss.polity.SelectOssPolityFragment
import app.polls.creation.FutureOssDurationFragment
import org.robolectric.Robolectric
import personaldata.PersonalDataAcceptanceFragment
import polls.duration.SelectOssDurationFragment
import ralvobex.RalvoBexFragment
import ui.receiptvoting.ReceiptVotingFormsFragment
import java.io.File
import android.app.DownloadManager
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import app.poll.PollDetailFragment
import app.poll.question.FillPollQuestionsFragment
import app.ui.ossdocument.OssDocumentFragment
import claimdetail.ClaimDetailFragment
import app.ui.polls.SelectInfoFragment
import dalsania.DalsaNiaFragment
import ownermessage.OwnerMessageFragment
import poll.form.SelectPollInformationFragment
import poll.form2.SelectPollQuestionsFragment
import poll.preview.PollPreviewFragment
import polls.selecttype.SelectPollTypeFragment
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
import ru.telralor.ed.app.ui.root.RootActivity

/** Polls and owners' meetings, from the home tile "Polls and meetings". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp") // a tall screen: a poll's card and its results at once
class PollJobsTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * chip defaults to the polls list; tests pass chipOss or chipClaims for the other lists. Both
     * storage permissions are granted on the application before the list opens, so every test here
     * starts with them held.
     */
    private fun openPolls(userId: Int, chip: Int = R.id.chipPolls): RootActivity {
        val root = Screens.signedIn(userId)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Screens.tapText(root, "Polls and meetings")
        Screens.awaitScreen<PollsFragment>(root)
        Screens.tap(root.findViewById(chip))
        return root
    }

    /** The URLs handed to the system's download manager so far. */
    private fun downloads(): List<String> {
        // The ids probed run from 0 to the request count plus one, inclusive, and empty ids are
        // dropped. For example, with 2 requests ids 0 to 3 are tried.
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))
        return (0..manager.requestCount + 1L).mapNotNull { manager.getRequest(it) }.map { shadowOf(it).uri.toString() }
    }

    @Test
    fun theHomeTileListsMyHousePollsAndOneShowsItsResultsAndFiles() {
        val root = openPolls(1002)
        Screens.tapText(root, "Озеленение двора")
        Screens.awaitScreen<PollDetailFragment>(root)
        Screens.awaitText(root, "Проголосовало: 1")
        Screens.awaitText(root, "100%")
        // Opening the poll must record user 1002 among its viewers on the server.
        assertTrue(Screens.serverState("polls").asJsonObject.getAsJsonObject("1").getAsJsonArray("viewedBy").toString().contains("1002"))
        Screens.tapText(root, "pdf") // the poll's file
        // The file is matched by the end of its URL, not by the full address.
        Screens.await(root, "the file's download") { downloads().any { it.endsWith("scheme.pdf") } }
    }

    @Test
    fun votingInAMeetingTakesTheRulesThenTheAnswers() {
        val root = openPolls(1002, R.id.chipOss)
        Screens.tapText(root, "Ремонт лифтов")
        Screens.awaitScreen<PollDetailFragment>(root)
        Screens.tapText(root, "Participate")
        Screens.awaitText(root, "Я даю согласие на обработку моих персональных данных для проведения голосования.")
        // The consent text is in the latest dialog, and its agree button must stay disabled until
        // the switch is turned on.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertFalse(dialog.findViewById<View>(R.id.buttonAgree).isEnabled)
        Screens.tap(dialog.findViewById(R.id.switchAgree))
        Screens.tap(dialog.findViewById(R.id.buttonAgree))
        Screens.awaitScreen<FillPollQuestionsFragment>(root)
        Screens.tapText(root, "За")
        Screens.tap(root.findViewById(R.id.btnSend))
        Screens.tapText(root, "Close")
        Screens.awaitScreen<PollsFragment>(root)
        // The stored answers are compared as JSON text, so the expected value keeps the array
        // brackets.
        assertEquals("[411]", Screens.serverState("polls").asJsonObject.getAsJsonObject("4").getAsJsonObject("votes").getAsJsonObject("1002")
            .getAsJsonObject("values")["41"].toString())
    }

    @Test
    fun aPollSendsNothingUntilEachQuestionIsAnsweredThenAsksToShowTheFlat() {
        val root = openPolls(1001)
        Screens.tapText(root, "Парковка у дома")
        Screens.awaitScreen<PollDetailFragment>(root)
        Screens.tapText(root, "Participate")
        Screens.awaitScreen<FillPollQuestionsFragment>(root)
        // Sending with nothing answered must show the alert and leave no vote for user 1001 on
        // poll 3.
        Screens.tap(root.findViewById(R.id.btnSend))
        Screens.awaitText(root, root.getString(R.string.poll_empty_questions_alert))
        assertFalse(Screens.serverState("polls").asJsonObject.getAsJsonObject("3").getAsJsonObject("votes").has("1001"))
        Screens.tapText(root, "OK")
        Screens.tapText(root, "Да")
        Screens.tap(root.findViewById(R.id.btnSend))
        // Accepting the flat-number dialog is what makes the later showFlat check true.
        Screens.tapText(root, root.getString(R.string.dialog_add_flat_number_yes_action))
        Screens.awaitText(root, "Thank you")
        val vote = Screens.serverState("polls").asJsonObject.getAsJsonObject("3").getAsJsonObject("votes").getAsJsonObject("1001")
        assertEquals("[311]", vote.getAsJsonObject("values")["31"].toString())
        assertTrue(vote["showFlat"].asBoolean)
    }

    @Test
    fun myMeetingClaimDownloadsItsOwnerMessage() {
        val root = openPolls(1001, R.id.chipClaims)
        Screens.tapText(root, "Замена окон в подъезде")
        Screens.awaitScreen<ClaimDetailFragment>(root)
        Screens.tapText(root, "Owners message")
        Screens.await(root, "the owner message's download") { downloads().any { "owner-message-502" in it } }
    }

    @Test
    fun anApprovedMeetingClaimDownloadsTheOfflineMeetingDocuments() {
        val root = openPolls(1001, R.id.chipClaims)
        Screens.tapText(root, "Замена окон в подъезде")
        Screens.tapText(root, "Load pdf")
        Screens.awaitScreen<OssDocumentFragment>(root)
        Screens.tapText(root, "Бюллетень.docx")
        Screens.await(root, "the ballot's download") { downloads().any { it.endsWith("ballot.docx") } }
    }

    /** What a user types into [field]. */
    private fun type(field: EditText, text: String) {
        // setText fires the field's text watchers as typing would, and idling the main looper runs
        // whatever they post.
        field.setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(spinner: Spinner, position: Int) {
        // Idling the main looper lets the selection's callbacks run before the next step reads the
        // screen.
        spinner.setSelection(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects every view with the id in the tree under view, the root included, depth first in
     * child order. Repeated rows share ids, so a page with two answers gives two etAnswer views.
     */
    private fun all(view: View, id: Int): List<View> = (if (view.id == id) listOf(view) else emptyList()) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it), id) } else emptyList()

    @Test
    fun aNewPollGoesThroughItsThreeStepsToTheServerForReview() {
        val root = openPolls(1001)
        startNew(root, "ул. Садовая, д. 10, кв. 12", "Poll")

        val info = Screens.awaitScreen<SelectPollInformationFragment>(root).requireView()
        type(info.findViewById(R.id.etTitle), "Детская площадка")
        type(info.findViewById(R.id.etDescription), "Какое оборудование поставить на новой детской площадке во дворе дома?")
        assertFalse(info.findViewById<View>(R.id.btnNext).isEnabled) // no audience yet
        // The audience spinner needs more than one entry before position 1 can be picked, so the
        // test waits for it to fill.
        Screens.await(root, "the audiences") { info.findViewById<Spinner>(R.id.spinnerAudience).count > 1 }
        pick(info.findViewById(R.id.spinnerAudience), 1)
        Screens.tap(info.findViewById(R.id.btnAddFile))
        // A .txt file must be refused with the allowed-extensions message. The same button then
        // takes a PDF, which is the only file the claim should keep.
        pickFiles(root, "notes.txt")
        Screens.awaitText(root, root.getString(R.string.extensions_error, "png, jpg, jpeg, pdf, doc, docx"))
        Screens.tap(info.findViewById(R.id.btnAddFile))
        pickFiles(root, "estimate.pdf")
        Screens.tap(info.findViewById(R.id.btnNext))

        val page = Screens.awaitScreen<SelectPollQuestionsFragment>(root).requireView()
        Screens.await(root, "the question page") { all(page, R.id.etQuestion).isNotEmpty() }
        // single() also checks that the page starts with exactly one question.
        type(all(page, R.id.etQuestion).single() as EditText, "Что поставить на площадке?")
        pick(all(page, R.id.spQuestionType).single() as Spinner, 1)
        type(all(page, R.id.etAnswer).first() as EditText, "Качели")
        // The test waits until typing the first answer has produced a second answer field.
        Screens.await(root, "a second answer") { all(page, R.id.etAnswer).size == 2 }
        type(all(page, R.id.etAnswer)[1] as EditText, "Горка")
        // Here the bBack button is the one that leads on to the preview.
        Screens.tap(page.findViewById(R.id.bBack))

        Screens.awaitScreen<PollPreviewFragment>(root)
        Screens.awaitText(root, "Answer: Качели")
        Screens.tapText(root, "Submit for review")
        Screens.tapText(root, "Close")
        Screens.awaitScreen<PollsFragment>(root)
        // single() fails unless exactly one claim on the server has this title.
        val claim = Screens.serverState("claims").asJsonObject.entrySet().map { it.value.asJsonObject }.single { it["title"].asString == "Детская площадка" }
        assertEquals(1001, claim["userId"].asInt)
        // Files are compared by the last segment of their URL, so only estimate.pdf may be listed
        // and the refused notes.txt must be absent.
        assertEquals(listOf("estimate.pdf"), claim.getAsJsonArray("files").map { it.asJsonObject["url"].asString.substringAfterLast('/') })
        assertEquals("[\"Качели\",\"Горка\"]", claim.getAsJsonArray("questions")[0].asJsonObject["answers"].toString())
    }

    @Test
    fun aPollFileOfTwentyAndAHalfMegabytesIsRefused() {
        val root = openPolls(1001)
        startNew(root, "ул. Садовая, д. 10, кв. 12", "Poll")
        val info = Screens.awaitScreen<SelectPollInformationFragment>(root).requireView()
        Screens.tap(info.findViewById(R.id.btnAddFile))
        // 41 × 512 × 1024 = 21,495,808 bytes, which is 20.5 MiB and just over the 20 the message
        // names.
        pickFiles(root, "plan.pdf", size = 41 * 512 * 1024)
        Screens.awaitText(root, root.getString(R.string.max_file_size, 20))
    }

    /** Polls -> "new" -> the address -> the type (with its consent); the wizard's first step. */
    private fun startNew(root: RootActivity, address: String, type: String) {
        // The toolbar's right button on the polls list starts a new poll or meeting.
        Screens.tap(Screens.awaitScreen<PollsFragment>(root).requireView().findViewById(R.id.toolbarRightBtnView))
        Screens.awaitScreen<DalsaNiaFragment>(root)
        Screens.tapText(root, address)
        Screens.awaitScreen<SelectPollTypeFragment>(root)
        Screens.tapText(root, type)
        Screens.tapText(root, "Agree")
    }

    @Test
    fun aMeetingInARegisteredHouseGoesFromItsInformationToTheOwnersMessage() {
        val root = openPolls(1004)
        // User 1004's flat is in a registered house, so the wizard goes straight to the meeting
        // information.
        startNew(root, "пр. Лесной, д. 3к1, кв. 9", "Owners meeting")
        val info = Screens.awaitScreen<SelectInfoFragment>(root).requireView()
        Screens.tapText(root, "OK") // the meeting procedure
        type(info.findViewById(R.id.etTitle), "Ремонт кровли")
        type(info.findViewById(R.id.etDescription), "Собрание о капитальном ремонте кровли нашего дома в этом году")
        assertFalse(info.findViewById<View>(R.id.btnSave).isEnabled) // no place to read the materials yet
        type(info.findViewById(R.id.etPlaceFamiliarization), "Подъезд 1, у консьержа")
        Screens.tap(info.findViewById(R.id.btnSave))

        val page = Screens.awaitScreen<SelectPollQuestionsFragment>(root).requireView()
        Screens.await(root, "the question page") { all(page, R.id.etQuestion).isNotEmpty() }
        pick(all(page, R.id.spinnerTheme).single() as Spinner, 1) // a theme offered in every group
        type(all(page, R.id.etQuestion).single() as EditText, "Утвердить смету ремонта кровли?")
        Screens.tap(page.findViewById(R.id.bBack))
        Screens.tapText(root, "Close") // the compulsory questions come first
        Screens.awaitScreen<PollPreviewFragment>(root)
        // The compulsory election question must show in the preview, and the claim check below
        // expects it first.
        Screens.await(root, "the questions' preview") { Screens.visibleText(root.window.decorView).any { "Избрание председателя" in it } }
        Screens.tapText(root, "Go to the owners message")

        val message = Screens.awaitScreen<OwnerMessageFragment>(root).requireView()
        // The owners message is sent as the screen fills it in, without edits.
        Screens.tap(message.findViewById(R.id.sendButton))
        Screens.tapText(root, "Close")
        Screens.awaitScreen<PollsFragment>(root)
        val claim = Screens.serverState("claims").asJsonObject.entrySet().map { it.value.asJsonObject }.single { it["title"].asString == "Ремонт кровли" }
        assertEquals("OSS", claim["pollType"].asString)
        // On the server the compulsory question comes first, followed by the one typed.
        assertEquals(listOf("Избрание председателя и секретаря собрания", "Утвердить смету ремонта кровли?"),
            claim.getAsJsonArray("questions").map { it.asJsonObject["title"].asString })
    }

    @Test
    fun aFirstMeetingInAnUnregisteredHouseTakesEveryStep() {
        // User 1002's flat 7 is in an unregistered house, so the wizard passes through the polity,
        // administrator, personal data and duration steps first.
        val root = openPolls(1002)
        startNew(root, "ул. Садовая, д. 10, кв. 7", "Owners meeting")
        val polity = Screens.awaitScreen<SelectOssPolityFragment>(root).requireView()
        // The polity screen needs a choice before next, and the OK answers the dialog shown after
        // next.
        Screens.tapText(root, "Managing company")
        Screens.tap(polity.findViewById(R.id.btnNext))
        Screens.tapText(root, "OK")
        val admin = Screens.awaitScreen<RalvoBexFragment>(root).requireView()
        assertFalse(admin.findViewById<View>(R.id.btnNext).isEnabled)
        // Next stays disabled until the acceptance switch is turned on.
        Screens.tap(admin.findViewById(R.id.swAcceptance))
        Screens.tap(admin.findViewById(R.id.btnNext))
        val personal = Screens.awaitScreen<PersonalDataAcceptanceFragment>(root).requireView()
        // The confirm button is awaited rather than tapped at once, because it enables only once
        // the personal data has loaded.
        Screens.await(root, "the personal data") { personal.findViewById<View>(R.id.confirmBtn).isEnabled }
        Screens.tap(personal.findViewById(R.id.confirmBtn))
        val duration = Screens.awaitScreen<SelectOssDurationFragment>(root).requireView()
        // The duration is left as the screen offers it.
        Screens.tap(duration.findViewById(R.id.btnNext))
        val info = Screens.awaitScreen<SelectInfoFragment>(root).requireView()
        type(info.findViewById(R.id.etTitle), "Выбор совета дома")
        type(info.findViewById(R.id.etDescription), "Первое общее собрание собственников: выбор совета многоквартирного дома")
        type(info.findViewById(R.id.etPlaceFamiliarization), "Подъезд 2, у консьержа")
        Screens.tap(info.findViewById(R.id.btnSave))
        val decision = Screens.awaitScreen<DecisionByAdministratorFragment>(root).requireView()
        Screens.tap(decision.findViewById(R.id.attachButton))
        // The picked name protocol.pdf is what the claim's decisionProtocol must hold at the end.
        pickFiles(root, "protocol.pdf")
        Screens.tap(decision.findViewById(R.id.nextButton))
        val receipt = Screens.awaitScreen<ReceiptVotingFormsFragment>(root).requireView()
        type(receipt.findViewById(R.id.etAddress), "Бланки решений опускать в ящик у консьержа в подъезде номер два")
        Screens.tap(receipt.findViewById(R.id.btnSubmit))
        val future = Screens.awaitScreen<FutureOssDurationFragment>(root).requireView()
        Screens.tap(future.findViewById(R.id.button))
        val page = Screens.awaitScreen<SelectPollQuestionsFragment>(root).requireView()
        Screens.await(root, "the question page") { all(page, R.id.etQuestion).isNotEmpty() }
        // first() rather than single() keeps the step working if the page holds more than one
        // theme or question field.
        pick(all(page, R.id.spinnerTheme).first() as Spinner, 1)
        type(all(page, R.id.etQuestion).first() as EditText, "Избрать совет дома из пяти человек?")
        Screens.tap(page.findViewById(R.id.bBack))
        Screens.tapText(root, "Close")
        Screens.awaitScreen<PollPreviewFragment>(root)
        Screens.await(root, "the questions' preview") { Screens.visibleText(root.window.decorView).any { "Избрание председателя" in it } }
        Screens.tapText(root, "Go to the owners message")
        Screens.tap(Screens.awaitScreen<OwnerMessageFragment>(root).requireView().findViewById(R.id.sendButton))
        Screens.tapText(root, "Close")
        Screens.awaitScreen<PollsFragment>(root)
        val claim = Screens.serverState("claims").asJsonObject.entrySet().map { it.value.asJsonObject }.single { it["title"].asString == "Выбор совета дома" }
        assertEquals("protocol.pdf", claim["decisionProtocol"].asString)
    }
}

/**
 * The authority under which PickedFiles is registered. pickFiles builds content URIs from it plus
 * each file name.
 */
private const val FILES = "polls.test.files"

/** The user picks [names] (made here, [size] bytes each, 2 KB unless given) in the system's document picker that [root] opened. */
internal fun pickFiles(root: Activity, vararg names: String, size: Int = 2048) {
    // The provider is registered under FILES on every call. Its URIs carry only the file name,
    // which it looks up in the cache.
    Robolectric.setupContentProvider(PickedFiles::class.java, FILES)
    val uris = names.map { name ->
        val file = File(root.cacheDir, name).apply { writeBytes(ByteArray(size)) }
        // The resolver's input stream for each URI reads the cache file directly, alongside the
        // provider's own openFile.
        Uri.parse("content://$FILES/$name").also { shadowOf(root.contentResolver).registerInputStreamSupplier(it) { file.inputStream() } }
    }
    // The picker must already have been started for a result; otherwise error fails the test.
    val request = shadowOf(root).nextStartedActivityForResult ?: error("no document picker opened")
    val result = Intent().setData(uris.first())
    // The first URI goes into both the data and the clip data, and the rest are added as clip
    // items. For example, one name gives a one-item clip and three names give three items.
    result.clipData = ClipData.newRawUri("", uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
    shadowOf(root).receiveResult(request.intent, Activity.RESULT_OK, result)
    // Idles the main looper so the activity handles the result before the caller goes on.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The phone's documents as the system picker hands them over: files in the app's cache, with their name, size and type. */
class PickedFiles : ContentProvider() {
    /**
     * Maps a URI to the cache file named by its last path segment. The first !! fails if the
     * provider has no context, and the second if the URI has no path.
     */
    private fun file(uri: Uri) = File(context!!.cacheDir, uri.lastPathSegment!!)
    override fun onCreate() = true
    override fun query(uri: Uri, columns: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }
    /**
     * The MIME type comes from the file's extension, and anything the map does not know falls back
     * to application/octet-stream.
     */
    override fun getType(uri: Uri) = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file(uri).extension) ?: "application/octet-stream"
    /**
     * Files are opened read-only whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Writes are not supported: insert returns no URI, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
