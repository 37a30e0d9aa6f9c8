/*
 * Covers two areas: the help article opened from the loyalty screen, and the in-app web page
 * reached through the services tab. The web page tests cover a download started from the page, the
 * same download with storage permission refused, and an ordinary web link. servicePage() walks
 * user 1001 to that page and returns its activity. download() then hands a file link straight to
 * the WebView's download listener, as a tap on a file link would, and gives the main looper 300 ms
 * to run what follows.
 */
package knowledge

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.webkit.WebView
import news.NewsSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.ui.webview.WebViewActivity
import scores.ScoresInfoFragment

/** Help articles, and a page opened in the app with a file downloaded from it. */
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theLoyaltyRulesOpenAsAHelpArticle() {
        val root = Screens.signedIn(1001)
        root.selectTab(2)
        Screens.tapText(root, root.getString(R.string.my_scores))
        Screens.awaitScreen<ScoresInfoFragment>(root)
        // The rules button is tapped only after it is shown, which is how the test knows the
        // scores have loaded.
        Screens.await(root, "the loaded scores") { NewsSteps.view(root, R.id.rules).isShown }
        Screens.tap(NewsSteps.view(root, R.id.rules))
        val help = Screens.awaitScreen<KnowledgeFragment>(root)
        // lastLoadedUrl is null until the WebView loads something, hence the comparison with true.
        Screens.await(root, "the article") { shadowOf(help.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl?.endsWith("/163") == true }
    }

    private fun servicePage(): WebViewActivity {
        val root = Screens.signedIn(1001)
        Screens.tapText(root, root.getString(R.string.services))
        Screens.tapText(root, "ЖКУ")
        Screens.tapText(root, "Оплатить ЕПД")
        // The cast fails the test if the started activity is not the web page activity.
        return Screens.follow(WebViewActivity::class.java, Screens.awaitStarted(root)) as WebViewActivity
    }

    private fun download(page: WebViewActivity, file: String) {
        // The arguments follow the listener's order: URL, user agent, content disposition, MIME
        // type and content length. The idle afterwards lets the page act on the download.
        shadowOf(page.findViewById<WebView>(R.id.webv_webv)).downloadListener.onDownloadStart(file, "", "attachment; filename=bill.pdf", "application/pdf", 100)
        NewsSteps.idle(300)
    }

    @Test
    fun aFileLinkedFromAnInAppPageIsDownloaded() {
        val page = servicePage()
        shadowOf(page.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = "${StubServer.baseUrl}/files/bills/42"
        download(page, file)
        val downloads = shadowOf(page.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Ids 0 to 2 are probed, and single() demands exactly one request among them.
        val request = (0L..2L).mapNotNull { downloads.getRequest(it) }.single()
        assertEquals(file, shadowOf(request).uri.toString())
    }

    @Test
    fun aDownloadWithoutStoragePermissionIsRefusedAndSaysWhy() {
        val page = servicePage()
        shadowOf(page.application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        download(page, "${StubServer.baseUrl}/files/bills/43")
        // The page's latest permission request is answered with a denial, as the system dialog
        // would answer it.
        val asked = shadowOf(page).lastRequestedPermission
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Screens.awaitText(page, page.getString(R.string.message_never_ask_download))
        // After the refusal the download manager must not have received any request.
        assertEquals(0, shadowOf(page.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }

    @Test
    fun aWebLinkOnAnInAppPageOpensInThePage() {
        val page = servicePage()
        val web = page.findViewById<WebView>(R.id.webv_webv)
        // an ordinary address that holds the letters "tel"
        @Suppress("DEPRECATION")
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://hotel.example/rooms"))
        // The link must not have launched any other activity.
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }
}
