/*
 * openBills and openElectricity both start at the home Payments tile and pick a type; openHistory
 * adds the history chip and returns its RecyclerView. Bills and electricity data are read from
 * Screens.serverState by place id or UIN. Places 5101 and 5102 and the UINs belong to the seed.
 * Where the app hands paying to the bank's page or the browser, the test posts to that page itself
 * with http and, for the web view, feeds the result address back.
 */
package ui.payments.selecttype

import address2.AddAddressFragment
import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.download2.DownloadReceiver
import app.electricity.history.ElectricityPaymentHistoryFragment
import app.filter.GarnoVikFragment
import app.payments.filter.PaymentsFilterFragment
import garnovik.filter.ElectricityHistoryFiltersFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payment.PaymentProcessingFragment
import payment.detail.PaymentDetailFragment
import payments3.PaymentsFragment
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.ui.root.RootActivity

/**
 * Paying as a user does: the home tile "Payments", then the housing bills or the electricity account. User 1051
 * of the seed is this area's own; counts are read from the server, as the tests change them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class PaymentJobsTest {
    /**
     * Redirects are not followed, so the bank page's Location header can be read as the result
     * address.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    @After
    fun tearDown() = stopKoin()

    /**
     * Throws if no bill has this UIN.
     */
    private fun bill(uin: String) = Screens.serverState("bills").asJsonObject[uin].asJsonObject

    /**
     * Counts NOT_PAID bills at places 5101 and 5102 only. For example, NOT_PAID at 5101, PAID at
     * 5102 and NOT_PAID at any other place give 1.
     */
    private fun unpaid() = Screens.serverState("bills").asJsonObject.entrySet().map { it.value.asJsonObject }
        .count { it["userPlaceId"].asInt in listOf(5101, 5102) && it["status"].asString == "NOT_PAID" }

    private fun openBills(root: RootActivity): PaymentsFragment {
        Screens.tapText(root, "Payments")
        val types = Screens.awaitScreen<SelectPaymentTypeFragment>(root)
        // Limited to rvTypes so the tap hits the list's row and not another view reading Payments.
        Screens.tapText(root, "Payments", within = types.requireView().findViewById(R.id.rvTypes))
        // The fragment type is taken from the return type.
        return Screens.awaitScreen(root)
    }

    private fun openElectricity(root: RootActivity): GarnoVikFragment {
        Screens.tapText(root, "Payments")
        Screens.tapText(root, "Electricity payment")
        return Screens.awaitScreen(root)
    }

    @Test
    fun theTypeListCountsUnpaidBillsAndOpensThemPerAddress() {
        val root = Screens.signedIn(1051)
        // Read before any screen opens, so it is the count the screens should show.
        val expected = unpaid()
        // The home screen counts the unpaid bills as it opens (its tile's badge doesn't show the count yet).
        val settled = System.currentTimeMillis() + 4000
        // A wall-clock wait: the condition only turns true after four seconds have passed.
        Screens.await(root, "the home screen settled") { System.currentTimeMillis() > settled }
        Screens.tapText(root, "Payments")
        Screens.awaitScreen<SelectPaymentTypeFragment>(root)
        Screens.awaitText(root, "$expected")
        // getRouter() is the type list at this point, so the row is tapped inside its rvTypes.
        Screens.tapText(root, "Payments", within = root.getRouter()!!.requireView().findViewById(R.id.rvTypes))
        Screens.awaitScreen<PaymentsFragment>(root)
        // The bills screen heads its list with the same count.
        Screens.awaitText(root, "Bills $expected")
        Screens.awaitText(root, "4100.0 RUB")
        Screens.awaitText(root, "ул. Садовая, д. 10, кв. 51")
    }

    @Test
    fun theMonthFilterLeavesOnlyLastMonthsBill() {
        val root = Screens.signedIn(1051)
        val bills = openBills(root)
        Screens.awaitText(root, "700.0 RUB")
        Screens.tap(bills.requireView().findViewById(R.id.ivFilter))
        Screens.awaitScreen<PaymentsFilterFragment>(root)
        Screens.tapText(root, "Month")
        // toolbarLeftBtnView closes the filter screen and returns to the bills.
        Screens.tap(root.getRouter()!!.requireView().findViewById(R.id.toolbarLeftBtnView))
        Screens.awaitScreen<PaymentsFragment>(root)
        // The month filter must drop the 700.0 bill while 4100.0 stays.
        Screens.await(root, "the month's bills") { Screens.find(root.window.decorView, "700.0 RUB") == null }
        Screens.awaitText(root, "4100.0 RUB")
        // The dot marks a filter in use.
        assertTrue(bills.requireView().findViewById<View>(R.id.ivFilterDot).isShown)
    }

    @Test
    fun aBillDownloadsAsPdfAndTheScreenLetsGoOfItsReceiver() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val root = Screens.signedIn(1051)
        val bills = openBills(root)
        Screens.awaitText(root, "4100.0 RUB")
        // The price text's parent is the bill's row, which holds that row's own PDF link.
        val row = Screens.find(bills.requireView(), "4100.0 RUB")!!.parent as View
        Screens.tap(row.findViewById(R.id.tvDownloadPdf))
        Screens.awaitText(root, "PDF download started")

        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Request ids are tried from 0 through requestCount inclusive, gaps skipped, and the last
        // one found is taken as the newest download.
        val uri = shadowOf((0L..downloads.requestCount).mapNotNull { downloads.getRequest(it) }.last()).uri
        assertEquals("${StubServer.baseUrl}/files/bills/0300000000000000005101.pdf", uri.toString())
        // The served file must be a PDF, checked by its leading %PDF bytes.
        assertTrue(http.newCall(Request.Builder().url(uri.toString()).build()).execute().use { it.body()!!.string() }.startsWith("%PDF"))
        root.onBackPressed()
        Screens.awaitScreen<SelectPaymentTypeFragment>(root)
        // Leaving the bills screen must unregister every DownloadReceiver it registered.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is DownloadReceiver })
    }

    @Test
    fun aBillsDetailsShowItsUin() {
        val root = Screens.signedIn(1051)
        openBills(root)
        Screens.tapText(root, "4100.0 RUB")
        Screens.awaitScreen<PaymentDetailFragment>(root)
        Screens.awaitText(root, "0300000000000000005101")
    }

    @Test
    fun aBillIsPaidOnTheBanksPageInTheWebView() {
        val root = Screens.signedIn(1051)
        openBills(root)
        // Opens the 555.0 bill, whose UIN the last assertion checks as paid.
        Screens.tapText(root, "555.0 RUB")
        val detail = Screens.awaitScreen<PaymentDetailFragment>(root)
        Screens.tap(detail.requireView().findViewById(R.id.btnProcessCheckout))
        val web = Screens.awaitScreen<PaymentProcessingFragment>(root).requireView().findViewById<WebView>(R.id.webview)
        // Robolectric's web view only records the URL it was told to load, so the bank page is
        // read from there.
        val page = shadowOf(web).lastLoadedUrl
        assertTrue(page, page.startsWith(StubServer.baseUrl + "/pay?"))

        // The user pays on the bank's page; it sends the web view on to its result address.
        val result = http.newCall(Request.Builder().url(page).post(FormBody.Builder().build()).build()).execute()
            .use { it.header("Location")!! }
        // The shadow web view does not navigate, so the page's end is reported by hand with the
        // Location the stub gave; the app then returns to the bill's details.
        shadowOf(web).webViewClient.onPageFinished(web, result)
        Screens.awaitScreen<PaymentDetailFragment>(root)
        assertEquals("PAID", bill("0300000000000000005104")["status"].asString)
    }

    @Test
    fun theElectricityDebtIsShownAndPaidInTheBrowser() {
        val root = Screens.signedIn(1051)
        val host = openElectricity(root)
        val pay = host.requireView().findViewById<View>(R.id.btnGoToPay)
        Screens.await(root, "the pay button") { pay.isShown }
        Screens.tap(pay)
        // The pay button must start an ACTION_VIEW intent for the browser.
        val tab = Screens.awaitStarted(root)
        assertEquals(Intent.ACTION_VIEW, tab.action)
        // Posting to that page plays the payment in the browser; afterwards the charge at place
        // 5101 must be zero, within 0.001.
        http.newCall(Request.Builder().url(tab.data.toString()).post(FormBody.Builder().build()).build()).execute().close()
        assertEquals(0.0, Screens.serverState("light").asJsonObject["5101"].asJsonObject["charge"].asDouble, 0.001)
    }

    @Test
    fun anAddressWithoutAnElectricityAccountOffersTheAddressForm() {
        val root = Screens.signedIn(1051)
        val host = openElectricity(root)
        val spinner = host.requireView().findViewById<View>(R.id.toolbar).findViewById<Spinner>(R.id.spinner)
        // The toolbar spinner lists the user's two addresses; index 1 is the one without an
        // electricity account.
        Screens.await(root, "two addresses") { spinner.adapter?.count == 2 }
        spinner.setSelection(1)
        Screens.awaitText(root, "No electricity account")
        Screens.tapText(root, "Go to address settings")
        Screens.awaitScreen<AddAddressFragment>(root)
    }

    private fun openHistory(root: RootActivity): Pair<GarnoVikFragment, RecyclerView> {
        val host = openElectricity(root)
        Screens.tap(host.requireView().findViewById(R.id.chipHistory))
        // The history is a child of the electricity screen, found among its child fragments.
        val history = host.childFragmentManager.fragments.filterIsInstance<ElectricityPaymentHistoryFragment>().first()
        return host to history.requireView().findViewById(R.id.rvHistory)
    }

    /**
     * Counts only the first adapter of the ConcatAdapter, so rows from later adapters in it are
     * left out.
     */
    private fun shownPayments(list: RecyclerView) = (list.adapter as ConcatAdapter).adapters[0].itemCount

    @Test
    fun theHistoryPagesThroughEveryPayment() {
        val root = Screens.signedIn(1051)
        val total = Screens.serverState("light").asJsonObject["5101"].asJsonObject["history"].asJsonArray.size()
        val (_, list) = openHistory(root)
        Screens.awaitText(root, "History $total")
        // Each poll scrolls to the last row so the list loads its next page, until the first
        // adapter holds all total payments.
        Screens.await(root, "all $total payments") {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shownPayments(list) == total
        }
    }

    @Test
    fun theHistoryFilterShowsOnlyUnpaidPayments() {
        val root = Screens.signedIn(1051)
        // Counted from the server's history at place 5101.
        val unpaid = Screens.serverState("light").asJsonObject["5101"].asJsonObject["history"].asJsonArray.count { it.asJsonObject["status"].asString == "NOT_PAID" }
        val (host, list) = openHistory(root)
        Screens.tap(host.requireView().findViewById(R.id.btnFilter))
        Screens.awaitScreen<ElectricityHistoryFiltersFragment>(root)
        Screens.tapText(root, "Not paid")
        // Back leaves the filter screen with Not paid chosen.
        root.onBackPressed()
        Screens.awaitScreen<GarnoVikFragment>(root)
        Screens.awaitText(root, "History $unpaid")
        Screens.await(root, "$unpaid unpaid payments") { shownPayments(list) == unpaid }
        // This mark shows that the filter was changed.
        assertTrue(host.requireView().findViewById<View>(R.id.ivFilterChanged).isShown)
    }
}
