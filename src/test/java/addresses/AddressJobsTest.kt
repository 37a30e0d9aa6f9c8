/*
 * Each test signs in one seeded user, opens an item from tab 2, drives the views directly and
 * checks both the screen and the server state from Screens.serverState. Server data is read anew
 * on every call, so awaitServer polls until a change lands. inRow climbs from a row's text to the
 * wanted control, awaitRow scrolls until the text appears, and pickStreet and selectType push the
 * main looper so debounced search and spinner callbacks run.
 */
package addresses

import address.settings.AddressSettingsFragment
import address2.AddAddressFragment
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.addresses.GeoService
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.root.RootActivity
import java.io.IOException
import java.time.Duration

/** My addresses: the list, adding, editing, the account sheet, hiding, and per-address notifications. Users 1003 and 1004 are this area's; 1001's changes are undone. */
@RunWith(RobolectricTestRunner::class)
class AddressJobsTest {
    /**
     * Stopping Koin after every test drops module overrides, such as the failing GeoService below,
     * so they never reach the next test.
     */
    @After
    fun tearDown() = stopKoin()

    /** The view [id] in the list row that shows [text]. */
    private fun inRow(root: RootActivity, text: String, id: Int): View {
        // Climbs from the view showing the text through its parents until one contains the id; the
        // row must hold such a view.
        var v: View = Screens.find(root.window.decorView, text) ?: error("no row \"$text\"")
        while (v.findViewById<View>(id) == null) v = v.parent as View
        return v.findViewById(id)
    }

    /** Scrolls My addresses' list until the row showing [text] is on screen (other tests may add rows above it). */
    private fun awaitRow(root: RootActivity, text: String) {
        val list = Screens.awaitScreen<AddressesFragment>(root).requireView().findViewById<RecyclerView>(R.id.rvAddresses)
        var i = 0
        Screens.await(root, "row \"$text\"") {
            // Each miss scrolls one row further and wraps by the item count, so with three rows it
            // visits 0, 1, 2, 0; maxOf keeps the modulus at least 1 while the adapter is missing
            // or empty.
            Screens.find(root.window.decorView, text) != null || false.also { list.scrollToPosition(i++ % maxOf(1, list.adapter?.itemCount ?: 1)) }
        }
    }

    private fun openMore(userId: Int, item: String): RootActivity {
        val root = Screens.signedIn(userId)
        Screens.awaitLoaded(root)
        // Tab index 2 holds the items these tests open by text, such as My addresses and
        // Notifications.
        root.selectTab(2)
        Screens.awaitText(root, item)
        Screens.tapText(root, item)
        return root
    }

    /**
     * Null when the user has no address with that userPlaceId; the tests unwrap it with !! where
     * it must exist.
     */
    private fun address(userId: Int, userPlaceId: Int): JsonObject? = user(userId)["addresses"].asJsonArray
        .map { it.asJsonObject }.firstOrNull { it["userPlaceId"].asInt == userPlaceId }

    private fun user(userId: Int): JsonObject = Screens.serverState("users").asJsonObject["$userId"].asJsonObject

    private fun awaitServer(root: RootActivity, what: String, done: () -> Boolean) = Screens.await(root, what) { done() }

    /** Types a street, lets the search's debounce pass, and picks the first suggestion. */
    private fun pickStreet(form: View, text: String) {
        val street = form.findViewById<AutoCompleteTextView>(R.id.acStreet)
        street.setText(text)
        // Waits up to ten seconds for suggestions: each pass advances the looper by 200 ms of
        // scheduler time so the debounce fires, and sleeps 50 ms of real time for the search to
        // answer.
        val end = System.currentTimeMillis() + 10000
        while (!(street.isPopupShowing && street.adapter.count > 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
        // Completion takes the first suggestion, so the wanted street must come first for the
        // typed text.
        street.listSelection = 0
        street.performCompletion()
    }

    private fun selectType(form: View, name: String) {
        val spinner = form.findViewById<Spinner>(R.id.spinnerAdressType)
        // first throws NoSuchElementException when no entry equals the name, failing the test at
        // once.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name })
        // Idling runs the spinner's selection callback, which may show a dialog or reset the
        // choice, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun myAddressesShowEachAddressWithItsStatus() {
        val root = openMore(1001, "My addresses")
        Screens.awaitScreen<AddressesFragment>(root)
        Screens.awaitText(root, "ул. Садовая, д. 10, кв. 12")
        assertEquals("Owner", (inRow(root, "ул. Садовая, д. 10, кв. 12", R.id.tvStatus) as TextView).text)
        assertEquals("Registered", (inRow(root, "пр. Лесной, д. 3к1, кв. 3", R.id.tvStatus) as TextView).text)
    }

    @Test
    fun anAddedAddressIsSavedListedAndItsSheetSaysItHasNoMeters() {
        val root = openMore(1004, "My addresses")
        Screens.awaitScreen<AddressesFragment>(root)
        Screens.tap(root.findViewById(R.id.btnAddAddress))
        val form = Screens.awaitScreen<AddAddressFragment>(root).requireView()
        val save = form.findViewById<View>(R.id.btnSave)
        pickStreet(form, "Тихий")
        // A random flat keeps each run's address distinct, which the single() lookup below needs;
        // a repeat of an earlier number would make it throw.
        val flat = (100..999).random().toString()
        form.findViewById<EditText>(R.id.etFlat).setText(flat)
        // Saving needs the types loaded from the server; the spinner counts as empty until it
        // offers more than one entry.
        Screens.await(root, "address types") { form.findViewById<Spinner>(R.id.spinnerAdressType).adapter?.count ?: 0 > 1 }
        selectType(form, "Арендатор")
        Screens.tap(save)
        Screens.awaitText(root, "Address added")
        Screens.tapText(root, "OK")

        val caption = "пер. Тихий, д. 1, кв. $flat"
        Screens.awaitScreen<AddressesFragment>(root)
        Screens.awaitText(root, caption)
        val added = user(1004)["addresses"].asJsonArray.map { it.asJsonObject }.single { it["flat"].asString == flat }
        // Picking Арендатор must store the relation type UNOFFICIAL as the first element.
        assertEquals("UNOFFICIAL", added["relationType"].asJsonArray[0].asString)
        Screens.tap(inRow(root, caption, R.id.rlDetails))
        Screens.awaitText(root, "No meters for this address")
    }

    @Test
    fun aFailedStreetSearchLeavesTheNextOneWorking() {
        val root = openMore(1003, "My addresses")
        Screens.awaitScreen<AddressesFragment>(root)
        // Counts down the searches meant to fail: the first call throws IOException, later ones go
        // to the real GeoService.
        var failures = 1
        // The real service is fetched before the override, so the wrapper calls it rather than
        // itself.
        val search = GlobalContext.get().get<GeoService>()
        loadKoinModules(module(override = true) { factory<GeoService> { object : GeoService {
            override suspend fun search(query: String) = if (failures-- > 0) throw IOException("no network") else search.search(query)
        } } })
        Screens.tap(root.findViewById(R.id.btnAddAddress))
        val form = Screens.awaitScreen<AddAddressFragment>(root).requireView()
        form.findViewById<AutoCompleteTextView>(R.id.acStreet).setText("Тих")
        // Waits until the failing search has actually run before trying the next one.
        Screens.await(root, "the failed search") { failures == 0 }
        pickStreet(form, "Тихий")
        assertTrue(form.findViewById<AutoCompleteTextView>(R.id.acStreet).text.contains("пер. Тихий"))
    }

    @Test
    fun theAddressFormRefusesWhatItCantSend() {
        val root = openMore(1003, "My addresses")
        Screens.awaitScreen<AddressesFragment>(root)
        // Address count before the form is used; the form must send nothing, checked against this
        // at the end.
        val before = user(1003)["addresses"].asJsonArray.size()
        Screens.tap(root.findViewById(R.id.btnAddAddress))
        val form = Screens.awaitScreen<AddAddressFragment>(root).requireView()
        val save = form.findViewById<View>(R.id.btnSave)
        pickStreet(form, "Тихий")
        form.findViewById<EditText>(R.id.etFlat).setText("5")
        Screens.await(root, "address types") { form.findViewById<Spinner>(R.id.spinnerAdressType).adapter?.count ?: 0 > 1 }
        selectType(form, "Другое")
        // A type this user may not pick brings a dialog and puts the spinner back on its first
        // entry.
        Screens.awaitText(root, "Доступно собственникам")
        assertEquals(0, form.findViewById<Spinner>(R.id.spinnerAdressType).selectedItemPosition)
        Screens.tapText(root, "OK")
        selectType(form, "Проживаю")
        assertTrue(save.isEnabled)
        val payment = form.findViewById<EditText>(R.id.etPaymentNumber)
        val electricity = form.findViewById<EditText>(R.id.etElectroPaymentNumber)
        // Rows run in order and each leaves its field set, so later rows start from the values
        // before them: the payment number ends at ten digits before the electricity checks, and
        // the last row empties the flat. For example "12345" disables save and "1234567890"
        // enables it.
        for ((field, text, valid) in listOf(Triple(payment, "12345", false), Triple(payment, "1234567890", true),
                Triple(electricity, "123456789012", false), Triple(electricity, "12345678901234", true),
                Triple(form.findViewById(R.id.etFlat), "", false))) {
            field.setText(text)
            // The text doubles as the assertion message, naming the failing row.
            assertEquals(text, valid, save.isEnabled)
        }
        assertEquals(before, user(1003)["addresses"].asJsonArray.size())
    }

    @Test
    fun anEditedAddressKeepsItsNewPhone() {
        val root = openMore(1003, "My addresses")
        awaitRow(root, "ул. Садовая, д. 10, кв. 45")
        Screens.tap(inRow(root, "ул. Садовая, д. 10, кв. 45", R.id.ivEdit))
        val form = Screens.awaitScreen<AddAddressFragment>(root).requireView()
        Screens.awaitText(root, "Edit address")
        // A random ten-digit phone proves the server holds this run's save, not an earlier one.
        val phone = "900" + (1000000..9999999).random()
        form.findViewById<EditText>(R.id.etPhoneNumber).setText(phone)
        Screens.tap(form.findViewById(R.id.btnSave))
        Screens.awaitText(root, "Address saved")
        // The test expects 301 to be the userPlaceId of the row edited above.
        assertEquals(phone, address(1003, 301)!!["phone"].asString)
    }

    @Test
    fun anAddressSheetShowsItsAccountAndMeterNumbers() {
        val root = openMore(1001, "My addresses")
        Screens.awaitText(root, "ул. Садовая, д. 10, кв. 12")
        Screens.tap(inRow(root, "ул. Садовая, д. 10, кв. 12", R.id.rlDetails))
        Screens.awaitText(root, "1234567890")
        Screens.awaitText(root, "E-0042")
    }

    @Test
    fun anAddressIsHiddenAndShownAgainButNotTheLastVisibleOne() {
        val root = openMore(1001, "My addresses")
        Screens.awaitText(root, "пр. Лесной, д. 3к1, кв. 3")
        Screens.awaitLoaded(root)
        // Hiding Лесной leaves Садовая as the last visible address, so its visibility switch must
        // vanish; runCatching turns a row missing mid-rebind into a retry.
        Screens.tap(inRow(root, "пр. Лесной, д. 3к1, кв. 3", R.id.scVisibility))
        awaitServer(root, "hidden on the server") { address(1001, 102)!!["hidden"].asBoolean }
        Screens.await(root, "the other row's switch gone") { runCatching { !inRow(root, "ул. Садовая, д. 10, кв. 12", R.id.rlVisible).isShown }.getOrDefault(false) }
        // Showing it again restores 1001's data and brings the other switch back.
        Screens.tap(inRow(root, "пр. Лесной, д. 3к1, кв. 3", R.id.scVisibility))
        awaitServer(root, "shown on the server") { !address(1001, 102)!!["hidden"].asBoolean }
        Screens.await(root, "the switch back") { runCatching { inRow(root, "ул. Садовая, д. 10, кв. 12", R.id.rlVisible).isShown }.getOrDefault(false) }
    }

    @Test
    fun oneAddressNotificationCategoryIsTurnedOff() {
        val root = openMore(1001, "Notifications")
        Screens.awaitText(root, "ул. Садовая, д. 10, кв. 12")
        Screens.tapText(root, "ул. Садовая, д. 10, кв. 12")
        val settings = Screens.awaitScreen<AddressSettingsFragment>(root).requireView()
        // A missing enableChatPush counts as on.
        val before = address(1001, 101)!!["settings"].asJsonObject["enableChatPush"]?.asBoolean ?: true
        // Waiting until the switch matches the server makes the tap below flip a known value.
        Screens.await(root, "switches loaded") { settings.findViewById<android.widget.CompoundButton>(R.id.cb_chats).isChecked == before }
        Screens.tap(settings.findViewById(R.id.cb_chats))
        awaitServer(root, "the setting saved") { address(1001, 101)!!["settings"].asJsonObject["enableChatPush"]?.asBoolean == !before }
        // The second tap restores the setting, leaving user 1001 as found.
        Screens.tap(settings.findViewById(R.id.cb_chats))
        awaitServer(root, "the setting back") { address(1001, 101)!!["settings"].asJsonObject["enableChatPush"]?.asBoolean == before }
    }

    @Test
    fun withOneAddressNotificationsOpenItsSettingsDirectly() {
        // With a single address the list is skipped, so the settings screen comes up without a
        // tap.
        val root = openMore(1003, "Notifications")
        val settings = Screens.awaitScreen<AddressSettingsFragment>(root).requireView()
        val before = address(1003, 301)!!["settings"].asJsonObject["enableCountersPush"]?.asBoolean ?: true
        Screens.await(root, "switches loaded") { settings.findViewById<android.widget.CompoundButton>(R.id.cb_counters).isChecked == before }
        Screens.awaitLoaded(root)
        // Exactly one settings screen is among the fragments, so the direct open added no second
        // one.
        assertEquals(1, root.supportFragmentManager.fragments.count { it is AddressSettingsFragment })
        Screens.tap(settings.findViewById(R.id.cb_counters))
        awaitServer(root, "the setting saved") { address(1003, 301)!!["settings"].asJsonObject["enableCountersPush"]?.asBoolean == !before }
    }

    @Test
    fun anUnconfirmedAddressInTheNotificationsListOpensItsForm() {
        val root = openMore(1004, "Notifications")
        Screens.awaitText(root, "пр. Лесной, д. 3к1, кв. 10")
        Screens.tapText(root, "пр. Лесной, д. 3к1, кв. 10")
        Screens.awaitScreen<AddAddressFragment>(root)
        Screens.awaitText(root, "Edit address")
        // The flat number 10 shows in the opened form.
        Screens.awaitText(root, "10")
    }
}
