/*
 * Signs in as seed user 1001 and opens the company screen by its title. Waits for the company's
 * and the dispatcher's names from the seed, then taps the phone number. Checks both the
 * confirmation text and the system clipboard. The h1400dp qualifier gives the test a tall screen.
 */
package app.uo

import android.content.ClipboardManager
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.telralor.ed.R
import ru.telralor.ed.Screens

/** The management company's and dispatcher's contacts, and copying one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class UoJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theCompanysPhoneIsCopiedWithATap() {
        val root = Screens.signedIn(1001)
        Screens.tapText(root, root.getString(R.string.my_uo_main_screen_title))
        Screens.awaitScreen<UoFragment>(root)
        Screens.awaitText(root, "УК «Садовая»")
        Screens.awaitText(root, "ОДС №1")
        Screens.tapText(root, "+70000001000")
        Screens.awaitText(root, root.getString(R.string.clipboard_phone))
        val clipboard = root.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The !! fails the test if the tap left nothing on the clipboard. Otherwise the first clip
        // item must be the tapped number.
        assertEquals("+70000001000", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
