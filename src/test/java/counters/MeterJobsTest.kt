package counters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.counterswater.CountersWaterFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.instacart.library.truetime.TrueTime
import electricity.ElectricityCountersFragment
import electricity.balance.BalanceFragment
import app.counters.CountersArchiveFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import org.threeten.bp.LocalDate
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.ui.root.RootActivity
import ui.selectaddress.SelectAddressFragment

/**
 * Meter readings as a user enters them: the home tile "Meters", water or electricity, the address, then the
 * readings. User 1051 of the seed is this area's own; the app's clock stands on the 16th, inside both sending windows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class MeterJobsTest {
    private val flat51 = "ул. Садовая, д. 10, кв. 51"
    private val flat52 = "пр. Лесной, д. 3к1, кв. 52"

    @After
    fun tearDown() {
        clock(null)
        stopKoin()
    }

    /** The app's synced clock (the TrueTime stand-in) set [offsetMs] away from the machine's. */
    private fun clock(offsetMs: Long?) =
        TrueTime::class.java.getDeclaredField("offsetMs").apply { isAccessible = true }.set(null, offsetMs)

    private fun signedInOnThe16th(): RootActivity {
        val root = Screens.signedIn(1051)
        val the16th = LocalDate.now().withDayOfMonth(16).atStartOfDay(org.threeten.bp.ZoneId.systemDefault()).plusHours(12)
        clock(the16th.toInstant().toEpochMilli() - System.currentTimeMillis())
        return root
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun findPart(view: View, part: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && part in view.text.toString() -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findPart(view.getChildAt(it), part) }
        else -> null
    }

    /** Taps the shown [text] (the clickable view that holds it) on the screen, or in the open dialog. */
    private fun tapText(activity: Activity, text: String) {
        val shown = { find(activity.window.decorView, text) ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { find(it.window!!.decorView, text) } }
        Screens.await(activity, "\"$text\"") { shown() != null }
        var v = shown()
        while (v != null && !v.isClickable) v = v.parent as? View
        Screens.tap(v ?: error("nothing to tap holds \"$text\""))
    }

    /** The row of [list] that shows [text]. */
    private fun row(root: RootActivity, list: RecyclerView, text: String): View {
        Screens.await(root, "a row with \"$text\"") { (0 until list.childCount).any { find(list.getChildAt(it), text) != null } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { find(it, text) != null }
    }

    /** Types [text] key by key into the emptied [field]. */
    private fun type(field: EditText, text: String) {
        field.setText("")
        text.forEach { field.append(it.toString()) }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun state(name: String): JsonObject = OkHttpClient().newCall(Request.Builder().url("${StubServer.baseUrl}/_state/$name").build())
        .execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }

    private fun waterValues(counterId: Int) = state("counters")["$counterId"].asJsonObject["indications"].asJsonArray
        .map { it.asJsonObject["indication"].asFloat }

    private fun openWater(root: RootActivity): CountersWaterFragment {
        tapText(root, "Meters")
        tapText(root, "Water meters")
        tapText(root, flat51)
        return Screens.awaitScreen(root)
    }

    private fun openElectricity(root: RootActivity): ElectricityCountersFragment {
        tapText(root, "Meters")
        tapText(root, "Electricity meters")
        tapText(root, flat51)
        return Screens.awaitScreen(root)
    }

    @Test
    fun aWaterReadingIsSentForTheChosenAddress() {
        val root = signedInOnThe16th()
        val water = openWater(root)
        val list = water.requireView().findViewById<RecyclerView>(R.id.rvCounters)
        type(row(root, list, "ХВС No. 00510001").findViewById(R.id.txtCurrentIndication), "130.5")
        Screens.tap(water.requireView().findViewById(R.id.btn_next))

        Screens.awaitText(root, "130.5 m3")
        assertTrue(130.5f in waterValues(9051))
    }

    @Test
    fun waterInputKeepsOneDotAndThreeDecimalsAndALowerReadingIsNotTaken() {
        val root = signedInOnThe16th()
        val water = openWater(root)
        val next = water.requireView().findViewById<View>(R.id.btn_next)
        val field = row(root, water.requireView().findViewById(R.id.rvCounters), "ГВС No. 00510002")
            .findViewById<EditText>(R.id.txtCurrentIndication)
        assertFalse(next.isEnabled)
        type(field, "45.12345")
        assertEquals("45.123", field.text.toString())

        type(field, "10")
        Screens.tap(next)
        Screens.awaitText(root, "Показание не может быть меньше предыдущего")
        assertFalse(10f in waterValues(9052))
    }

    @Test
    fun anAddressWithoutAnElectricityAccountIsRefusedWithItsReason() {
        val root = Screens.signedIn(1051)
        tapText(root, "Meters")
        tapText(root, "Electricity meters")
        tapText(root, flat52)
        Screens.awaitText(root, root.getString(R.string.no_mes_fls_for_address, flat52))
        assertTrue(root.getRouter() is SelectAddressFragment)
    }

    @Test
    fun theArchiveShowsThisPeriodsReadingAndItsDeletionReachesTheServer() {
        val root = signedInOnThe16th()
        // This period's reading, sent before the screen opens (as from another device).
        val period = LocalDate.now().withDayOfMonth(16)
        OkHttpClient().newCall(Request.Builder().header("Authorization", "Bearer seed-session-1051")
            .url("${StubServer.baseUrl}/api/efp/counters/addIndications/?period=$period&counterId=9051&indication=125.25&userPlaceId=5101")
            .put(RequestBody.create(null, ByteArray(0))).build()).execute().close()
        val water = openWater(root)
        Screens.await(root, "the archive enabled") { water.requireView().findViewById<View>(R.id.archive_button).isEnabled }
        Screens.tap(water.requireView().findViewById(R.id.archive_button))
        val archive = Screens.awaitScreen<CountersArchiveFragment>(root)
        val list = archive.requireView().findViewById<View>(R.id.rvArchive)
        Screens.await(root, "125.25 in the archive") { findPart(list, "125.25") != null }
        Screens.tap((findPart(list, "125.25")!!.parent as View).findViewById(R.id.btnRemove))
        tapText(root, "Yes")

        Screens.awaitText(root, "Last readings removed")
        assertFalse(125.25f in waterValues(9051))
    }

    @Test
    fun theZonesArchiveShowsTheReadingsOfThePeriod() {
        val root = signedInOnThe16th()
        val screen = openElectricity(root)
        val zones = screen.requireView().findViewById<View>(R.id.ifZoneAmount)
        Screens.await(root, "the zones archive") { zones.isEnabled }
        Screens.tap(zones)
        val list = Screens.awaitScreen<CountersArchiveFragment>(root).requireView().findViewById<View>(R.id.rvArchive)
        Screens.await(root, "the reading 1100 in the archive") { findPart(list, "1100") != null }
    }

    @Test
    fun electricityReadingsWaitForEveryZoneRefuseALowerOneAndAreSent() {
        val root = signedInOnThe16th()
        val screen = openElectricity(root)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvIndications)
        val submit = screen.requireView().findViewById<View>(R.id.bnSubmitElectricity)
        val day = row(root, list, "День").findViewById<EditText>(R.id.etCurrentIndications)
        val night = row(root, list, "Ночь").findViewById<EditText>(R.id.etCurrentIndications)
        val readings = { state("light")["5101"].asJsonObject["readings"].asJsonArray.size() }
        val before = readings()

        type(day, "1200")
        assertFalse(submit.isEnabled)
        type(night, "500")
        Screens.tap(submit)
        Screens.awaitText(root, "The reading is less than the previous one")
        assertEquals(before, readings())

        type(night, "600")
        Screens.tap(submit)
        Screens.awaitText(root, "Readings accepted")
        val last = state("light")["5101"].asJsonObject["readings"].asJsonArray.last().asJsonObject
        assertEquals(listOf(1200, 600), listOf(last["t1"].asInt, last["t2"].asInt))
    }

    @Test
    fun theBalanceShowsTheAccountsBreakdown() {
        val root = signedInOnThe16th()
        val screen = openElectricity(root)
        val balance = screen.requireView().findViewById<View>(R.id.ifBalance)
        Screens.await(root, "the balance") { balance.isEnabled }
        Screens.tap(balance)
        Screens.awaitScreen<BalanceFragment>(root)
        Screens.awaitText(root, "1111122233")
    }
}
