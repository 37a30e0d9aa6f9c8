/*
 * Drives the signed-in app through Robolectric across the issues feature. It covers the list's
 * order, own-issues chip and address spinner, and the object filter. It also covers the creation
 * wizard from the method screen through category, subject, duplicate check, form and send, with
 * its description and photo limits, plus the refusal of an unconfirmed address, dialing,
 * subscribing instead of filing, and the detail actions follow, cancel, close, dispute and rate.
 * Tests reach their screen through openIssues, openIssue or startNewIssue, and check each effect
 * both on screen and in the server's issues state, read with issues() and issue().
 */
package app.issues3

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import address.select.AddressSelectFragment
import app.issues.IssueMethodFragment
import app.issues.category.IssueCategoryFragment
import app.issues.reject.IssueRejectFragment
import app.subscribe.SubscribeIssueFragment
import com.google.gson.JsonObject
import issue.detail.IssueDetailFragment
import issues.check.CheckIssueDuplicatesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import polls.pickFiles
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.image.ImageActivity
import ru.telralor.ed.app.ui.root.RootActivity
import sd.IssuesFilterFragment

/** Requests to the city: the list, its filter, the wizard, the details and what a user does with an issue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3200dp") // a tall screen: every issue of the list in view
class IssueJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theListShowsAllAndMyIssuesNewestFirst() {
        val (root, screen) = openIssues(1001)
        Screens.awaitText(root, "Сломано оборудование площадки")
        // A lambda, so each call reads the recycler's current texts after the screen has changed.
        val titles = { Screens.visibleText(screen.requireView().findViewById(R.id.recyclerIssues)) }
        // a neighbour's issue of yesterday above my own of 40 days ago
        assertTrue(titles().indexOf("Лифт не работает") in 0 until titles().indexOf("Сломано оборудование площадки"))
        Screens.tap(screen.requireView().findViewById(R.id.chipOwn))
        assertFalse("Лифт не работает" in titles())
        assertTrue("Сломано оборудование площадки" in titles())

        // per address: пр. Лесной alone
        val spinner = screen.requireView().findViewById<Spinner>(R.id.spinner)
        // Picks the first spinner position whose row view, built from the adapter, shows text
        // containing the street name; first throws if no row matches.
        spinner.setSelection((0 until spinner.count).first { i ->
            Screens.visibleText(spinner.adapter.getView(i, null, spinner)).any { "Лесной" in it } })
        // Polled because the list reloads after the selection.
        Screens.await(root, "пр. Лесной's issues only") { titles().none { "Садовая" in it } && "Сломано оборудование площадки" in titles() }
    }

    @Test
    fun theFilterHidesTheUntickedObjects() {
        val (root, screen) = openIssues(1001)
        Screens.awaitText(root, "Сломано оборудование площадки")
        Screens.tap(screen.requireView().findViewById(R.id.ivFilters))
        val filter = Screens.awaitScreen<IssuesFilterFragment>(root)
        // Tapping the object unticks it, and the toolbar's left button goes back to the list with
        // the filter applied.
        Screens.tapText(root, "Двор")
        Screens.tap(filter.requireView().findViewById(R.id.toolbarLeftBtnView))
        Screens.awaitScreen<IssuesFragment>(root)
        Screens.await(root, "the yard issue hidden") { Screens.find(root.window.decorView, "Сломано оборудование площадки") == null }
        assertTrue(Screens.find(root.window.decorView, "Не работает освещение") != null)
        // The dot on the filter icon shows while a filter is set.
        assertTrue(screen.requireView().findViewById<View>(R.id.ivFilterDot).isShown)
    }

    @Test
    fun aNewIssueGoesThroughTheWizardAndIsPosted() {
        val root = startNewIssue(1002)
        Screens.tap(screen<IssueMethodFragment>(root).requireView().findViewById(R.id.formMethodLayout))
        Screens.tapText(root, "Дом")
        Screens.tapText(root, "Подъезд")
        Screens.tapText(root, "Не работает освещение")
        // 1001's lamp issue in the same house is offered first; the user files a new one anyway
        Screens.tap(screen<CheckIssueDuplicatesFragment>(root).requireView().findViewById(R.id.bt_create_issue))
        Screens.awaitText(root, "Описание*:")
        val form = root.getRouter()!!.requireView()
        // Form inputs are found by their row titles, written with the asterisk the form shows.
        field(form, "Подъезд*:").setText("3")
        field(form, "Описание*:").setText("Темно на лестнице")
        Screens.tap(form.findViewById(R.id.btnNext))
        Screens.awaitText(root, "Темно на лестнице")
        Screens.tap(root.getRouter()!!.requireView().findViewById(R.id.button_check_issue_form_send))
        Screens.awaitText(root, root.getString(R.string.dialog_title_thanks))
        // Found among all server issues by author and by the description anywhere in its
        // serialized form; the whole list becomes the failure message if none matches.
        val posted = issues().firstOrNull { it["userId"].asInt == 1002 && it["form"].toString().contains("Темно на лестнице") }
        assertTrue(issues().toString(), posted != null)
        // The entrance row's value is stored as the issue's own entrance field.
        assertEquals("3", posted!!["entrance"].asString)
    }

    @Test
    fun aYardIssueNeedsADescriptionAndPhotosFiveAtMost() {
        val root = startNewIssue(1002)
        Screens.tap(screen<IssueMethodFragment>(root).requireView().findViewById(R.id.formMethodLayout))
        Screens.tapText(root, "Двор")
        Screens.tapText(root, "Детская площадка")
        Screens.tapText(root, "Мусор на площадке")
        Screens.awaitText(root, "Описание*:")
        val form = root.getRouter()!!.requireView()
        val next = form.findViewById<View>(R.id.btnNext)
        // A blank description and then a description with no photos both leave Next disabled.
        field(form, "Описание*:").setText("   ")
        assertFalse(next.isEnabled)
        field(form, "Описание*:").setText("Битое стекло")
        assertFalse(next.isEnabled)

        val photos = form.findViewById<RecyclerView>(R.id.rvPhotos)
        // Six picked at once exceed the limit of five, so the whole pick is refused with the
        // max-files message and Next stays disabled; the later count of two attachments shows none
        // of the six were kept.
        addPhotos(root, photos, "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg")
        Screens.awaitText(root, root.getString(R.string.max_file_amount, 5))
        assertFalse(next.isEnabled)
        addPhotos(root, photos, "1.jpg", "2.jpg")
        Screens.await(root, "Next enabled") { next.isEnabled }
        Screens.tap(next)
        Screens.awaitText(root, "Битое стекло")
        Screens.tap(root.getRouter()!!.requireView().findViewById(R.id.button_check_issue_form_send))
        Screens.awaitText(root, root.getString(R.string.dialog_title_thanks))
        val posted = issues().last { it["form"].toString().contains("Битое стекло") }
        assertEquals(2, posted["attachments"].asJsonArray.size())
    }

    @Test
    fun aClosedCategorySearchOpensAgain() {
        val root = startNewIssue(1002)
        Screens.tap(screen<IssueMethodFragment>(root).requireView().findViewById(R.id.formMethodLayout))
        Screens.tapText(root, "Дом")
        val categories = screen<IssueCategoryFragment>(root).requireView()
        // Opened, closed with the left button and opened again: the search field must show after
        // the second opening.
        Screens.tap(categories.findViewById(R.id.toolbarSearchBtnView))
        Screens.tap(categories.findViewById(R.id.toolbarLeftBtnView))
        Screens.tap(categories.findViewById(R.id.toolbarSearchBtnView))
        assertTrue(categories.findViewById<View>(R.id.toolbarSearch).isShown)
    }

    @Test
    fun anAddressTheServerRefusesStopsTheWizard() {
        val (root, screen) = openIssues(1005)
        Screens.tap(screen.requireView().findViewById(R.id.toolbarRightBtnView))
        // exact = false matches part of the address line.
        Screens.tapText(root, "кв. 40", exact = false)
        Screens.await(root, "the refusal") {
            // The refusal text is looked for, as a partial match, in the latest dialog; the user
            // must stay on AddressSelectFragment.
            ShadowDialog.getLatestDialog()?.let { Screens.find(it.window!!.decorView, "можно подавать по подтверждённому адресу", false) } != null
        }
        assertTrue(root.getRouter() is AddressSelectFragment)
    }

    @Test
    fun theMethodScreenDialsTheDispatcher() {
        val root = startNewIssue(1002)
        Screens.tap(screen<IssueMethodFragment>(root).requireView().findViewById(R.id.callMethodLayout))
        val dial = Screens.awaitStarted(root)
        assertEquals("tel:+70000001002", dial.data.toString())
    }

    @Test
    fun aUserSubscribesToTheSimilarIssueInstead() {
        val root = startNewIssue(1003)
        Screens.tap(screen<IssueMethodFragment>(root).requireView().findViewById(R.id.formMethodLayout))
        Screens.tapText(root, "Дом")
        Screens.tapText(root, "Лифт")
        Screens.tapText(root, "Лифт не работает")
        // Takes the offered duplicate instead of filing, and subscribing there must add 1003 to
        // issue 7002's subscribers.
        Screens.tap(screen<CheckIssueDuplicatesFragment>(root).requireView().findViewById(R.id.bt_open_issue))
        val subscribe = screen<SubscribeIssueFragment>(root).requireView()
        Screens.tap(subscribe.findViewById(R.id.tSubscribe))
        Screens.tap(subscribe.findViewById(R.id.btnSubscribe))
        Screens.awaitScreen<IssuesFragment>(root)
        assertTrue(1003 in issue("7002")["subscribers"].asJsonArray.map { it.asInt })
    }

    @Test
    fun theDetailsShowHistoryAndOpenAPhoto() {
        val root = openIssue(1001, "Сломано оборудование площадки", "ED-7003")
        Screens.awaitText(root, "Качели отремонтированы")
        val photos = root.getRouter()!!.requireView().findViewById<RecyclerView>(R.id.rvPhotos)
        Screens.await(root, "a photo") { photos.childCount > 0 }
        // The first photo is clicked directly and must start ImageActivity.
        photos.getChildAt(0).performClick()
        val image = Screens.awaitStarted(root)
        assertEquals(ImageActivity::class.java.name, image.component!!.className)
    }

    @Test
    fun aNeighbourFollowsAndUnfollowsAnIssue() {
        val root = openIssue(1001, "В работе", "EDC-7002")
        Screens.tapText(root, root.getString(R.string.issue_follow))
        Screens.awaitText(root, root.getString(R.string.succes_subscribe_issue))
        assertTrue(1001 in issue("7002")["subscribers"].asJsonArray.map { it.asInt })
        // The success dialog is closed with OK before the unfollow button is tapped.
        Screens.tap(Screens.find(ShadowDialog.getLatestDialog().window!!.decorView, root.getString(R.string.ok))!!)
        Screens.tapText(root, root.getString(R.string.issue_unfollow))
        Screens.awaitText(root, root.getString(R.string.succes_unsubscribe_issue))
        assertFalse(1001 in issue("7002")["subscribers"].asJsonArray.map { it.asInt })
    }

    @Test
    fun anOwnerCancelsOneIssueAndConfirmsAnotherClosed() {
        val root = openIssue(1004, "Принята в работу", "ED-7004")
        // Kept so its visibility can be checked after the server state changes.
        val cancel = root.getRouter()!!.requireView().findViewById<View>(R.id.btnCancel)
        Screens.tap(cancel)
        Screens.await(root, "the cancel on the server") { issue("7004")["state"].asString == "cancelled" }
        Screens.await(root, "the cancel button gone") { !cancel.isShown }
        // Back leads to the list, where a second issue of the same owner is opened.
        root.onBackPressed()
        Screens.tapText(root, "Лампа заменена")
        Screens.awaitText(root, "ED-7005")
        val details = root.getRouter()!!.requireView()
        Screens.tap(details.findViewById(R.id.btnClose))
        Screens.await(root, "the close on the server") { issue("7005")["state"].asString == "closed" }
        Screens.await(root, "the rating offered") { details.findViewById<View>(R.id.btnRating).isShown }
    }

    @Test
    fun anOwnerDisputesADoneIssue() {
        val root = openIssue(1004, "Лифт запущен", "EDC-7006")
        Screens.tap(root.getRouter()!!.requireView().findViewById(R.id.btnReject))
        val reject = screen<IssueRejectFragment>(root).requireView()
        val send = reject.findViewById<View>(R.id.btnCreateRejection)
        reject.findViewById<EditText>(R.id.etDescription).setText("no")
        assertFalse(send.isEnabled)
        reject.findViewById<EditText>(R.id.etDescription).setText("Лифт снова стоит")
        val photos = reject.findViewById<RecyclerView>(R.id.recyclerPhotos)
        // Attachments already on issue 7006, zero when the field is absent, so the final count
        // checks that exactly three were added.
        val attached = issue("7006")["attachments"]?.asJsonArray?.size() ?: 0
        addPhotos(root, photos, "1.jpg", "2.jpg", "3.jpg")
        // The strip also holds its add item, so three photos make four items.
        Screens.await(root, "three photos") { photos.adapter!!.itemCount == 4 }
        // five at most: three more are refused whole
        addPhotos(root, photos, "4.jpg", "5.jpg", "6.jpg")
        Screens.awaitText(root, root.getString(R.string.max_file_amount, 5))
        assertEquals(4, photos.adapter!!.itemCount)
        Screens.tap(send)
        Screens.awaitText(root, root.getString(R.string.dialog_title_thanks))
        assertEquals("Лифт снова стоит", issue("7006")["rejectReason"].asString)
        assertEquals(attached + 3, issue("7006")["attachments"].asJsonArray.size())
        // Disputing puts the done issue back to active.
        assertEquals("active", issue("7006")["state"].asString)
    }

    @Test
    fun anOwnerRatesAClosedIssue() {
        val root = openIssue(1004, "Горка починена", "ED-7007")
        Screens.tap(root.getRouter()!!.requireView().findViewById(R.id.btnRating))
        // A lambda, so each tap reads the dialog shown at that moment.
        val sheet = { ShadowDialog.getLatestDialog().window!!.decorView }
        Screens.await(root, "the rating sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        Screens.tap(sheet().findViewById(R.id.btnGoodRating))
        Screens.tap(sheet().findViewById(R.id.btnSendRating))
        Screens.awaitText(root, root.getString(R.string.tnx_for_rate))
        assertEquals("good", issue("7007")["grade"].asString)
    }

    private fun openIssues(userId: Int): Pair<RootActivity, IssuesFragment> {
        val root = Screens.signedIn(userId)
        Screens.tapText(root, root.getString(R.string.issues))
        // awaitScreen takes IssuesFragment from the return type and waits for it.
        return root to Screens.awaitScreen(root)
    }

    /** The details of the issue the list shows with [shown], once its [number] is in. */
    private fun openIssue(userId: Int, shown: String, number: String): RootActivity {
        val (root, _) = openIssues(userId)
        Screens.tapText(root, shown)
        Screens.awaitScreen<IssueDetailFragment>(root)
        Screens.awaitText(root, number)
        return root
    }

    /** The list's "+", then the user's first address: the method screen. */
    private fun startNewIssue(userId: Int): RootActivity {
        val (root, screen) = openIssues(userId)
        Screens.tap(screen.requireView().findViewById(R.id.toolbarRightBtnView))
        Screens.tapText(root, "ул. Садовая, д. 10", exact = false)
        Screens.awaitScreen<IssueMethodFragment>(root)
        return root
    }
}

/**
 * Waits until fragment T is the shown screen, with T taken from the caller's expected type.
 */
private inline fun <reified T : Fragment> screen(root: RootActivity): T = Screens.awaitScreen(root)

/** The user adds [names] as photos: the add item that leads the strip [photos], the file sheet's gallery, the picker. */
private fun addPhotos(root: RootActivity, photos: RecyclerView, vararg names: String) {
    // The add item, child 0 of the strip, may not be bound yet, so the test waits for any child
    // before tapping it.
    Screens.await(root, "the add item") { photos.childCount > 0 }
    Screens.tap(photos.getChildAt(0))
    Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.pickPhotoButton))
    pickFiles(root, *names)
}

/**
 * Every issue in the server's issues state, in the JSON object's entry order.
 */
private fun issues(): List<JsonObject> = Screens.serverState("issues").asJsonObject.entrySet().map { it.value.asJsonObject }

private fun issue(id: String): JsonObject = Screens.serverState("issues").asJsonObject[id].asJsonObject

/** The input of the form row titled [title]. */
private fun field(form: View, title: String): EditText {
    // Searches the title's parent row for its first EditText and fails with the row's title when
    // it holds none.
    return firstEdit(Screens.find(form, title)!!.parent as ViewGroup) ?: error("no input in row $title")
}

/**
 * Goes through the children in order, returning an EditText or searching inside a ViewGroup depth
 * first, and gives null when the subtree has no input.
 */
private fun firstEdit(group: ViewGroup): EditText? = (0 until group.childCount).asSequence().map { group.getChildAt(it) }
    .firstNotNullOfOrNull { it as? EditText ?: (it as? ViewGroup)?.let(::firstEdit) }
