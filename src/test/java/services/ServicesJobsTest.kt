/*
 * Opens the services tile, the "ЖКУ" group and one of its links, then builds the WebViewActivity
 * from the intent the app started, since Robolectric only records started activities. After the
 * URL check, the page goes through pause, stop and destroy. After that, no receiver declared
 * inside WebViewActivity may remain registered.
 */
package services

import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.ui.webview.WebViewActivity

/** The city services, one group's links, and a link opened in the app's own web page, which lets its download receiver go when closed. */
@RunWith(RobolectricTestRunner::class)
class ServicesJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aServiceLinkOpensInTheAppsWebPage() {
        val root = Screens.signedIn(1001)
        Screens.tapText(root, root.getString(R.string.services))
        Screens.awaitScreen<ServicesFragment>(root)
        Screens.tapText(root, "ЖКУ")
        // Same simple name, different class: the tile opens services.ServicesFragment, and the
        // group opens app.services.ServicesFragment.
        Screens.awaitScreen<app.services.ServicesFragment>(root)
        Screens.tapText(root, "Передать показания")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Screens.awaitStarted(root)).setup()
        // The link must load this static file from the stub server.
        assertEquals("${StubServer.baseUrl}/files/static-png/meters.png", shadowOf(page.get().findViewById<WebView>(R.id.webv_webv)).lastLoadedUrl)
        page.pause().stop().destroy()
        // Receivers are matched by enclosing class, so any inner or anonymous receiver declared in
        // WebViewActivity counts.
        assertTrue("the page's download receiver is let go", shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
            .none { it.broadcastReceiver.javaClass.enclosingClass == WebViewActivity::class.java })
    }
}
