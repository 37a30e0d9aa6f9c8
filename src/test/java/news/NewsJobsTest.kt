/*
 * Holds NewsSteps, the helpers other job tests share, and the news-tab tests built on them. The
 * helpers find views in the router's current screen, idle the main looper for a span of wall-clock
 * time, and post JSON straight to the stub server. The posting lets a test seed news before the
 * app loads it. The tests open the tab as user 1001 and wait for a known item, then page the feed,
 * change the source and address filters, open an item, or move an alert into the feed and check
 * that the server recorded the move.
 */
package news

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.ui.root.RootActivity

/** Steps the job tests of the news, announcements, house, loyalty and push areas share. */
internal object NewsSteps {
    /**
     * A single OkHttp client is reused by every call to post.
     */
    private val http = OkHttpClient()

    /**
     * Idles the main looper every 20 ms until ms milliseconds of real time have passed, so work
     * that background threads post to the main thread gets run. For example, 300 gives about 15
     * rounds.
     */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The !! fails the test if there is no router, and requireView() throws if its screen has no
     * view yet.
     */
    fun view(root: RootActivity, id: Int): View = root.getRouter()!!.requireView().findViewById(id)

    /** The row of list [listId] that shows [text]. */
    fun row(root: RootActivity, listId: Int, text: String): View = Screens.row(root, view(root, listId) as ViewGroup, text)

    fun selectInSpinner(root: RootActivity, position: Int) {
        (view(root, R.id.spinner) as Spinner).setSelection(position)
        idle(300)
    }

    /**
     * Searches all the visible text under the window, not only one list.
     */
    fun shows(root: RootActivity, text: String) = text in Screens.visibleText(root.window.decorView)

    fun awaitGone(root: RootActivity, text: String) = Screens.await(root, "no \"$text\"") { !shows(root, text) }

    /**
     * Returns the HTTP status code, and use closes the response. A token, when given, is sent as a
     * Bearer Authorization header.
     */
    fun post(path: String, json: String, token: String? = null): Int {
        val request = Request.Builder().url(StubServer.baseUrl + path)
            .post(RequestBody.create(MediaType.parse("application/json"), json))
        token?.let { request.header("Authorization", "Bearer $it") }
        return http.newCall(request.build()).execute().use { it.code() }
    }
}

/** The news tab: the feed and its pages, its filters, one item, an alert moved down. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class NewsJobsTest {
    @After
    fun tearDown() = stopKoin()

    private fun newsTab(): RootActivity {
        val root = Screens.signedIn(1001)
        root.selectTab(1)
        Screens.awaitScreen<NewsFragment>(root)
        Screens.awaitText(root, "Субботник")
        return root
    }

    @Test
    fun theFeedPagesOnWhenScrolledToItsEnd() {
        // The server has to be running before post can reach it.
        StubServer.ensureStarted()
        // 55 items are more than the first 50 the test waits for. They are dated a day apart, from
        // now-41d for item 1 to now-95d for item 55.
        val items = (1..55).joinToString(",") {
            """{"id": "page-$it", "type": "bottom", "source": "uk", "theme": "Page news $it", "unom": 5002, "ts": "now-${40 + it}d"}"""
        }
        NewsSteps.post("/_news", """{"items": [$items]}""")
        val root = newsTab()
        val list = NewsSteps.view(root, R.id.rvNews) as RecyclerView
        Screens.await(root, "the first page") { list.adapter!!.itemCount >= 50 }
        // Scrolling to the last loaded item should bring the next page. The second scroll then
        // moves to the new end, where item 55 must show.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.await(root, "the next page") { list.adapter!!.itemCount > 50 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Screens.awaitText(root, "Page news 55")
    }

    @Test
    fun anUntickedSourceLeavesItsNewsOut() {
        val root = newsTab()
        Screens.awaitText(root, "Новые маршруты")
        Screens.tap(NewsSteps.view(root, R.id.toolbarRightBtnView))
        Screens.awaitScreen<app.newsfilter.NewsFilterFragment>(root)
        Screens.tap(NewsSteps.row(root, R.id.rvFilters, "Город").findViewById(R.id.swCheck))
        Screens.tap(NewsSteps.view(root, R.id.toolbarLeftBtnView))
        Screens.awaitScreen<NewsFragment>(root)
        // News from the unticked source must leave the feed while the other news stays.
        NewsSteps.awaitGone(root, "Новые маршруты")
        assertTrue(NewsSteps.shows(root, "Субботник"))
    }

    @Test
    fun theFilterButtonTurnsPlainAgainWhenEverySourceIsTickedBack() {
        val root = newsTab()
        // Compares the resource id the filter button's drawable was created from.
        fun filterIcon() = shadowOf((NewsSteps.view(root, R.id.toolbarRightBtnView) as ImageView).drawable).createdFromResId
        fun toggleCity() {
            Screens.tap(NewsSteps.view(root, R.id.toolbarRightBtnView))
            Screens.awaitScreen<app.newsfilter.NewsFilterFragment>(root)
            Screens.tap(NewsSteps.row(root, R.id.rvFilters, "Город").findViewById(R.id.swCheck))
            Screens.tap(NewsSteps.view(root, R.id.toolbarLeftBtnView))
            Screens.awaitScreen<NewsFragment>(root)
        }
        toggleCity()
        // The first toggle unticks the source and the button must show the selected icon. The
        // second toggle ticks the source back, and the plain icon must return.
        Screens.await(root, "the selected-filter icon") { filterIcon() == R.drawable.ic_filter_selected_white }
        toggleCity()
        Screens.await(root, "the plain filter icon") { filterIcon() == R.drawable.ic_filter_white }
    }

    @Test
    fun anAddressPickedNarrowsTheFeedToIt() {
        val root = newsTab()
        Screens.awaitText(root, "Уборка подъездов")
        // Picks position 1 of the address spinner; selectInSpinner idles for 300 ms after the
        // pick.
        NewsSteps.selectInSpinner(root, 1)
        NewsSteps.awaitGone(root, "Уборка подъездов")
        assertTrue(NewsSteps.shows(root, "Субботник"))
    }

    @Test
    fun aTappedNewsItemOpensWithItsSourceAndDate() {
        val root = newsTab()
        Screens.tapText(root, "Субботник")
        Screens.awaitScreen<app.address2.NewsFragment>(root)
        Screens.awaitText(root, "Управа района")
        // Only a non-blank date is required, not a particular value.
        assertTrue((NewsSteps.view(root, R.id.tvDate) as TextView).text.isNotBlank())
    }

    @Test
    fun anAlertMovedDownJoinsTheNews() {
        StubServer.ensureStarted()
        // Seeds one item of type top for house 5002 before the tab loads, so the test finds it in
        // the alerts list.
        NewsSteps.post("/_news", """{"items": [{"id": "alert-move", "type": "top", "source": "uk", "theme": "Lift repair", "unom": 5002, "ts": "now-1m"}]}""")
        val root = newsTab()
        val alerts = NewsSteps.view(root, R.id.rvNewsAlerts) as RecyclerView
        Screens.awaitText(root, "Lift repair")
        Screens.tap(NewsSteps.row(root, R.id.rvNewsAlerts, "Lift repair").findViewById(R.id.ivNewsId))
        Screens.await(root, "the alert among the news") {
            (NewsSteps.view(root, R.id.rvNews) as ViewGroup).let { Screens.find(it, "Lift repair") != null }
        }
        // The move must also be saved on the server, in user 1001's movedNews list.
        assertTrue("alert-move" in Screens.serverState("users").asJsonObject["1001"].asJsonObject["movedNews"].asJsonArray.map { it.asString })
    }
}
