/*
 * Drives the signed-in app as user 1001 from the "my house" entry to the house's details, its
 * repairs and its meeting protocols, and checks what each screen shows. Both tests begin with
 * house(), and tearDown stops Koin after each test so the next one can start its own. The download
 * test reads the expected file link from house 5001's entry in the server state. It then compares
 * that link with the one request the download manager received.
 */
package house.selection

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import app.houseinfo.HouseInfoFragment
import app.overhaul.OverhaulInfoFragment
import app.protocols.ProtocolsFragment
import news.NewsSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.root.RootActivity

/** My house: its details, its major repairs, and the owners' meeting protocols with their download. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class HouseJobsTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Returns the root activity only once the house screen is showing, so callers can tap its
     * tiles straight away.
     */
    private fun house(): RootActivity {
        val root = Screens.signedIn(1001)
        Screens.tapText(root, root.getString(R.string.my_house))
        Screens.awaitScreen<HouseFragment>(root)
        return root
    }

    @Test
    fun theHousesDetailsAndRepairsShow() {
        val root = house()
        Screens.tap(NewsSteps.view(root, R.id.homeCl))
        Screens.awaitScreen<HouseInfoFragment>(root)
        Screens.awaitText(root, "1972")
        root.goBack()
        Screens.tap(NewsSteps.view(root, R.id.remontCl))
        Screens.awaitScreen<OverhaulInfoFragment>(root)
        Screens.awaitText(root, "Ремонт крыши")
    }

    @Test
    fun aMeetingProtocolIsDownloaded() {
        val root = house()
        Screens.tap(NewsSteps.view(root, R.id.ossCl))
        Screens.awaitScreen<ProtocolsFragment>(root)
        // The permission is granted before the file is tapped, so the tap can lead to a download
        // request rather than a permission request.
        shadowOf(root.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Screens.tapText(root, "Протокол ОСС 2023.pdf")
        val downloads = shadowOf(root.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        Screens.await(root, "the download") { downloads.requestCount > 0 }
        val link = Screens.serverState("houses").asJsonObject["5001"].asJsonObject["protocolLinks"].asJsonArray[0].asJsonObject["fileLink"].asString
        // Download ids 0 to 2 are probed and empty ones dropped. single() fails unless exactly one
        // request exists, and that request's URI must equal the server's first protocol link.
        assertEquals(link, shadowOf((0L..2L).mapNotNull { downloads.getRequest(it) }.single()).uri.toString())
    }
}
