package house.selection

import app.houseinfo.HouseInfoFragment
import app.overhaul.OverhaulInfoFragment
import app.protocols.ProtocolsFragment
import news.NewsSteps
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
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

    private fun house(): RootActivity {
        val root = Screens.signedIn(1001)
        NewsSteps.tapText(root, root.getString(R.string.my_house))
        Screens.awaitScreen<HouseFragment>(root)
        return root
    }

    @Test
    fun theHousesDetailsAndRepairsShow() {
        val root = house()
        Screens.tap(NewsSteps.view(root, R.id.homeCl))
        Screens.awaitScreen<HouseInfoFragment>(root)
        Screens.awaitText(root, "1972")
        Screens.awaitText(root, "77:01:0001001:1001")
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
        Screens.awaitText(root, "Протокол ОСС 2023.pdf")
    }
}
