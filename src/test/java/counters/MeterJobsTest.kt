/*
 * UI tests of meter readings, run through RootActivity against StubServer as seed user 1051. They
 * cover water and electricity entry, the archive with its period presets and removals, the balance
 * screen, and open dialogs surviving recreation. Most tests sign in and then shift the app's
 * synced clock to noon on the 16th of this month. They do it by writing TrueTime's private static
 * offsetMs field, so the date rules see a day inside both sending windows. tearDown clears that
 * offset and stops Koin. Helpers reach each screen by tapping visible texts in order. Results are
 * checked both on screen and in the server state that Screens.serverState returns.
 */
package counters

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.counterswater.CountersWaterFragment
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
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
    /**
     * The electricity refusal test expects flat52 to have no electricity account; every other test
     * uses flat51.
     */
    private val flat51 = "ул. Садовая, д. 10, кв. 51"
    private val flat52 = "пр. Лесной, д. 3к1, кв. 52"

    @After
    fun tearDown() {
        // offsetMs is static, so the clock shift would otherwise carry over into the next test.
        clock(null)
        stopKoin()
    }

    /** The app's synced clock (the TrueTime stand-in) set [offsetMs] away from the machine's. */
    private fun clock(offsetMs: Long?) =
        TrueTime::class.java.getDeclaredField("offsetMs").apply { isAccessible = true }.set(null, offsetMs)

    private fun signedInOnThe16th(): RootActivity {
        val root = Screens.signedIn(1051)
        // Noon on the 16th in the machine's zone: for a run on 3 July, this is 16 July at 12:00.
        // Noon leaves twelve hours on each side before the date would change.
        val the16th = LocalDate.now().withDayOfMonth(16).atStartOfDay(org.threeten.bp.ZoneId.systemDefault()).plusHours(12)
        // The offset is the target moment minus the machine's current time. It is positive when
        // the 16th is still ahead and negative when it has passed.
        clock(the16th.toInstant().toEpochMilli() - System.currentTimeMillis())
        return root
    }

    /** Types [text] key by key into the emptied [field]. */
    private fun type(field: EditText, text: String) {
        // Empties the field, then appends one character at a time, so input filters see each
        // character as it arrives.
        field.setText("")
        text.forEach { field.append(it.toString()) }
        // Runs the posted main-thread work, so effects such as a button's enabled state are in
        // place for the next assertion.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Reads a counter's stored readings as floats from the server's "counters" state, so the
     * assertions check what reached the server.
     */
    private fun waterValues(counterId: Int) = Screens.serverState("counters").asJsonObject["$counterId"].asJsonObject["indications"].asJsonArray
        .map { it.asJsonObject["indication"].asFloat }

    /** This period's reading [indication] of the cold water meter, sent before the screen opens (as from another device). */
    private fun sendThisPeriods(indication: String) {
        // The period sent is the 16th of this month, the same day the shifted clock shows.
        val period = LocalDate.now().withDayOfMonth(16)
        // An empty-body PUT signed as user 1051. The reading, counter 9051 and place 5101 travel
        // in the query string.
        OkHttpClient().newCall(Request.Builder().header("Authorization", "Bearer seed-session-1051")
            .url("${StubServer.baseUrl}/api/efp/counters/addIndications/?period=$period&counterId=9051&indication=$indication&userPlaceId=5101")
            .put(RequestBody.create(null, ByteArray(0))).build()).execute().close()
    }

    private fun openArchive(root: RootActivity) {
        val water = openWater(root)
        // The archive button stays disabled until the water screen has loaded, so the test waits
        // before tapping it.
        Screens.await(root, "the archive enabled") { water.requireView().findViewById<View>(R.id.archive_button).isEnabled }
        Screens.tap(water.requireView().findViewById(R.id.archive_button))
    }

    /** Taps the remove button of the archive's row that holds [reading]. */
    private fun remove(root: RootActivity, reading: String) {
        // exact = false matches the reading anywhere in a view's text. The remove button is then
        // looked up inside that view's parent.
        val list = Screens.awaitScreen<CountersArchiveFragment>(root).requireView().findViewById<View>(R.id.rvArchive)
        Screens.await(root, "$reading in the archive") { Screens.find(list, reading, exact = false) != null }
        Screens.tap((Screens.find(list, reading, exact = false)!!.parent as View).findViewById(R.id.btnRemove))
    }

    /** [root] recreated, as on a rotation: the new activity, once its fragments are back. */
    private fun recreated(root: RootActivity): RootActivity {
        // Holds the newest RootActivity created after registration. A creation of any other
        // activity type leaves the value unchanged.
        var restored: RootActivity? = null
        root.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { restored = activity as? RootActivity ?: restored }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Idling the main looper lets the destroy and re-create finish. The !! below fails the
        // test if no new RootActivity appeared.
        root.recreate()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        return restored!!
    }

    private fun openWater(root: RootActivity): CountersWaterFragment {
        // Home tile, then the meter type, then the address. openElectricity below differs only in
        // the meter type it taps.
        Screens.tapText(root, "Meters")
        Screens.tapText(root, "Water meters")
        Screens.tapText(root, flat51)
        return Screens.awaitScreen(root)
    }

    private fun openElectricity(root: RootActivity): ElectricityCountersFragment {
        Screens.tapText(root, "Meters")
        Screens.tapText(root, "Electricity meters")
        Screens.tapText(root, flat51)
        return Screens.awaitScreen(root)
    }

    @Test
    fun aWaterReadingIsSentForTheChosenAddress() {
        val root = signedInOnThe16th()
        val water = openWater(root)
        val list = water.requireView().findViewById<RecyclerView>(R.id.rvCounters)
        // Screens.row finds the list row that holds the meter's label, and the reading is typed
        // into that row's field.
        type(Screens.row(root, list, "ХВС No. 00510001").findViewById(R.id.txtCurrentIndication), "130.5")
        Screens.tap(water.requireView().findViewById(R.id.btn_next))

        // The reading shown with its unit confirms the send on screen. The next line confirms that
        // it reached the server.
        Screens.awaitText(root, "130.5 m3")
        assertTrue(130.5f in waterValues(9051))
    }

    @Test
    fun waterInputKeepsOneDotAndThreeDecimalsAndALowerReadingIsNotTaken() {
        val root = signedInOnThe16th()
        val water = openWater(root)
        val next = water.requireView().findViewById<View>(R.id.btn_next)
        val field = Screens.row(root, water.requireView().findViewById(R.id.rvCounters), "ГВС No. 00510002")
            .findViewById<EditText>(R.id.txtCurrentIndication)
        // With the field still empty, Next is disabled.
        assertFalse(next.isEnabled)
        type(field, "45.12345")
        // The input keeps at most three decimals: "45.12345", typed key by key, ends as "45.123".
        assertEquals("45.123", field.text.toString())

        // 10 is lower than the meter's previous reading, so the refusal message appears and 9052's
        // stored readings stay without 10.
        type(field, "10")
        Screens.tap(next)
        Screens.awaitText(root, "Показание не может быть меньше предыдущего")
        assertFalse(10f in waterValues(9052))
    }

    @Test
    fun anAddressWithoutAnElectricityAccountIsRefusedWithItsReason() {
        val root = Screens.signedIn(1051)
        Screens.tapText(root, "Meters")
        Screens.tapText(root, "Electricity meters")
        Screens.tapText(root, flat52)
        Screens.awaitText(root, root.getString(R.string.no_mes_fls_for_address, flat52))
        // After the refusal, the router is still on the address list.
        assertTrue(root.getRouter() is SelectAddressFragment)
    }

    @Test
    fun theArchiveShowsThisPeriodsReadingAndItsDeletionReachesTheServer() {
        val root = signedInOnThe16th()
        // Sent before the archive opens, so the archive's first load already includes this
        // reading.
        sendThisPeriods("125.25")
        openArchive(root)
        remove(root, "125.25")
        Screens.tapText(root, "Yes")

        Screens.awaitText(root, "Last readings removed")
        // The reading is gone from the server's stored readings, not just from the list.
        assertFalse(125.25f in waterValues(9051))
    }

    @Test
    fun aDeletionConfirmationRecreatedWithTheScreenClosesAndIsAskedAgain() {
        val root = signedInOnThe16th()
        sendThisPeriods("125.75")
        openArchive(root)
        remove(root, "125.75")
        // Waits for the confirmation dialog to show, so the recreation happens while the dialog is
        // open.
        Screens.awaitText(root, "Yes")
        // From here on, every step uses the restored activity.
        val restored = recreated(root)
        // Its Yes would have lost what it runs, so the screen comes back without it, and the user asks again.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        // The removal is asked for again on the restored screen, and this time it is confirmed.
        remove(restored, "125.75")
        Screens.tapText(restored, "Yes")
        Screens.awaitText(restored, "Last readings removed")
        assertFalse(125.75f in waterValues(9051))
    }

    @Test
    fun aPresetPeriodNarrowsTheArchiveToItsMonths() {
        val root = signedInOnThe16th()
        openArchive(root)
        val archive = Screens.awaitScreen<CountersArchiveFragment>(root).requireView()
        val list = archive.findViewById<View>(R.id.rvArchive)
        // The first four months hold the seed's readings of two and one months ago.
        Screens.await(root, "the reading 100 of two months ago") { Screens.find(list, "100.0 m3") != null }

        val spinner = archive.findViewById<Spinner>(R.id.spinnerPeriodMode)
        // Picks the preset by its label rather than by a fixed index.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "Last 2 months" })
        val thisMonth = LocalDate.now().withDayOfMonth(16)
        val dates = { listOf(R.id.start_input, R.id.end_input).map { archive.findViewById<TextView>(it).text.toString() } }
        // For a run in July, this gives 01.06 as the start and 31.07 as the end, each with the
        // year, in the dd.MM.yyyy format the fields show.
        val expected = listOf(thisMonth.minusMonths(1).withDayOfMonth(1), thisMonth.withDayOfMonth(thisMonth.lengthOfMonth()))
            .map { it.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) }
        Screens.await(root, "last month and this one only") {
            // All three must hold at once: both date fields show that range, the reading 100 is
            // gone, and 120 is still listed.
            dates() == expected && Screens.find(list, "100.0 m3") == null && Screens.find(list, "120.0 m3") != null
        }
    }

    @Test
    fun aDatePickerRecreatedWithTheScreenCloses() {
        val root = signedInOnThe16th()
        openArchive(root)
        val archive = Screens.awaitScreen<CountersArchiveFragment>(root).requireView()
        // Selecting position 0 makes the date fields clickable, which the wait below checks before
        // the tap.
        archive.findViewById<Spinner>(R.id.spinnerPeriodMode).setSelection(0)
        Screens.await(root, "the dates open") { archive.findViewById<View>(R.id.start_input).isClickable }
        Screens.tap(archive.findViewById(R.id.start_input))
        // Tapping the start field opens a date picker dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        recreated(root)
        // The picked date would go nowhere, so the picker doesn't come back.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }

    @Test
    fun theZonesArchiveShowsTheReadingsOfThePeriod() {
        val root = signedInOnThe16th()
        val screen = openElectricity(root)
        val zones = screen.requireView().findViewById<View>(R.id.ifZoneAmount)
        // The zones button is enabled only after the electricity screen has loaded.
        Screens.await(root, "the zones archive") { zones.isEnabled }
        Screens.tap(zones)
        val list = Screens.awaitScreen<CountersArchiveFragment>(root).requireView().findViewById<View>(R.id.rvArchive)
        // exact = false also finds 1100 inside a longer text.
        Screens.await(root, "the reading 1100 in the archive") { Screens.find(list, "1100", exact = false) != null }
    }

    @Test
    fun electricityReadingsWaitForEveryZoneRefuseALowerOneAndAreSent() {
        val root = signedInOnThe16th()
        val screen = openElectricity(root)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvIndications)
        val submit = screen.requireView().findViewById<View>(R.id.bnSubmitElectricity)
        val day = Screens.row(root, list, "День").findViewById<EditText>(R.id.etCurrentIndications)
        val night = Screens.row(root, list, "Ночь").findViewById<EditText>(R.id.etCurrentIndications)
        // A lambda, so each call reads fresh server state and counts place 5101's stored readings.
        val readings = { Screens.serverState("light").asJsonObject["5101"].asJsonObject["readings"].asJsonArray.size() }
        val before = readings()

        type(day, "1200")
        // With only the day zone filled, submit stays disabled until every zone has a value.
        assertFalse(submit.isEnabled)
        type(night, "500")
        Screens.tap(submit)
        // The refusal for the night value 500 leaves the stored count where it was.
        Screens.awaitText(root, "The reading is less than the previous one")
        assertEquals(before, readings())

        type(night, "600")
        Screens.tap(submit)
        // Allows up to 30 seconds for the send to reach the server. Exactly one new record must
        // appear, holding both zones.
        Screens.await(root, "the readings stored", timeoutMs = 30000) { readings() == before + 1 }
        val last = Screens.serverState("light").asJsonObject["5101"].asJsonObject["readings"].asJsonArray.last().asJsonObject
        // The stored record holds the day value in t1 and the night value in t2.
        assertEquals(listOf(1200, 600), listOf(last["t1"].asInt, last["t2"].asInt))
    }

    @Test
    fun theBalanceShowsTheAccountsBreakdown() {
        val root = signedInOnThe16th()
        val screen = openElectricity(root)
        val balance = screen.requireView().findViewById<View>(R.id.ifBalance)
        // The balance entry is enabled only after the electricity screen has loaded.
        Screens.await(root, "the balance") { balance.isEnabled }
        Screens.tap(balance)
        Screens.awaitScreen<BalanceFragment>(root)
        Screens.awaitText(root, "1111122233")
        // The breakdown must show the first of the current month by the machine's date, which
        // falls in the same month as the shifted clock's 16th.
        Screens.awaitText(root, LocalDate.now().withDayOfMonth(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))
    }
}
