/*
 * Exercises the neighbours list reached from the home tile as user 1001. It covers the search and
 * address filters, a neighbour's profile, blocking and unblocking from that profile, and starting
 * a chat from a card. neighbours() opens the list and waits for a known name, so every test starts
 * from a loaded list. shown() and writeTo() read and tap cards through the RecyclerView's attached
 * children, so a card has to be laid out to be found. The block test changes the server state and
 * restores it in a finally block, and Koin is stopped after each test.
 */
package neighbors

import analytics.NeighborProfileFragment
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import chat.group.RoomFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import rooms.ChatSteps
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.root.RootActivity

/** My neighbours, from the home tile, as user 1001 (flat 12 at house 5001, flat 3 at house 5002). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NeighborJobsTest {
    @After
    fun tearDown() = stopKoin()

    private fun neighbours(): Pair<RootActivity, NeighborsFragment> {
        val root = Screens.signedIn(1001)
        Screens.tapText(root, root.getString(R.string.my_neighbours))
        val screen = Screens.awaitScreen<NeighborsFragment>(root)
        Screens.awaitText(root, "Петрова Анна Сергеевна")
        return root to screen
    }

    /**
     * Gives the visible text of the list's attached cards. It is used both to wait for names and
     * to check that they are gone.
     */
    private fun shown(screen: NeighborsFragment) = Screens.visibleText(screen.requireView().findViewById<RecyclerView>(R.id.recyclerView))

    /** The write icon on [name]'s card. */
    private fun writeTo(screen: NeighborsFragment, name: String) {
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Only cards attached to the list right now are searched, and first() fails the test if
        // none shows the name.
        val card = (0 until list.childCount).map { list.getChildAt(it) }.first { name in Screens.visibleText(it) }
        Screens.tap(card.findViewById(R.id.imageViewWriteMessage))
    }

    @Test
    fun searchAndTheAddressNarrowMyNeighbours() {
        val (root, screen) = neighbours()
        Screens.await(root, "both houses' neighbours") { shown(screen).containsAll(listOf("oleg45", "Кузнецова Мария Олеговна")) }
        Screens.tap(screen.requireView().findViewById(R.id.toolbarSearchBtnView))
        ChatSteps.type(screen.requireView().findViewById<EditText>(R.id.toolbarSearch), "OLEG")
        Screens.await(root, "oleg only") { shown(screen).contains("oleg45") && "Петрова Анна Сергеевна" !in shown(screen) }
        // Clearing the search means only the address choice narrows the list that follows.
        ChatSteps.type(screen.requireView().findViewById<EditText>(R.id.toolbarSearch), "")

        // The address is chosen by its position in the spinner, and the main thread is then left
        // to settle before the list is checked.
        screen.requireView().findViewById<Spinner>(R.id.spinner).setSelection(2)
        ChatSteps.settle()
        Screens.await(root, "the dacha's neighbours") { shown(screen).contains("Кузнецова Мария Олеговна") && "Петрова Анна Сергеевна" !in shown(screen) }
    }

    @Test
    fun aNeighboursProfileShowsWhatTheyShare() {
        val (root, _) = neighbours()
        Screens.tapText(root, "Петрова Анна Сергеевна")
        Screens.awaitScreen<NeighborProfileFragment>(root)
        Screens.awaitText(root, "anna@example.org")
        // The e-mail shows on the profile, but the phone number must not appear anywhere in the
        // window.
        assertFalse("+70000000002" in Screens.visibleText(root.window.decorView))
    }

    @Test
    fun theProfileSwitchBlocksAndUnblocksOnTheServer() {
        val (root, _) = neighbours()
        Screens.tapText(root, "Петрова Анна Сергеевна")
        val profile = Screens.awaitScreen<NeighborProfileFragment>(root)
        Screens.awaitText(root, "anna@example.org")
        val switch = profile.requireView().findViewById<SwitchCompat>(R.id.scBlock)

        try {
            Screens.tap(switch)
            Screens.await(root, "blocked on the server") { ChatSteps.annaBlocked() }
            // Between the two taps the main looper is idled ten times, 50 ms apart, so the first
            // toggle's work finishes before the switch is tapped again.
            repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
            Screens.tap(switch)
            Screens.await(root, "unblocked on the server") { !ChatSteps.annaBlocked() }
        } finally {
            // This runs even when a wait fails, so Anna is unblocked on the server for the tests
            // that follow.
            ChatSteps.unblockAnna()
        }
        assertFalse(switch.isChecked)
    }

    @Test
    fun writingToANeighbourOpensOurChatUnlessTheyRefuseMessages() {
        val (root, screen) = neighbours()
        // The room count is taken before either tap. Comparing it afterwards shows that neither
        // the refused message nor the chat with Anna added a room on the server.
        val roomsBefore = Screens.serverState("rooms").asJsonObject.size()
        writeTo(screen, "oleg45")
        Screens.awaitText(root, "Пользователь ограничил получение сообщений")
        assertEquals(roomsBefore, Screens.serverState("rooms").asJsonObject.size())

        writeTo(screen, "Петрова Анна Сергеевна")
        Screens.awaitScreen<RoomFragment>(root)
        ChatSteps.settle(1000)
        Screens.awaitText(root, "Петрова Анна Сергеевна")
        assertEquals(roomsBefore, Screens.serverState("rooms").asJsonObject.size())
    }
}
