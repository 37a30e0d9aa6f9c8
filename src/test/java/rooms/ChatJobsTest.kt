/*
 * Runs the chats tab and single chats as user 1001 under Robolectric, while seed users act through
 * direct authorised HTTP calls to the stub server, and checks the outcome against the server's
 * state and the app's database. ChatSteps gathers steps shared with other tests: reading server
 * state, advancing the main looper's clock, tapping list items inside popups and dialogs, and
 * driving a test WorkManager. Each test starts from chatsTab, which installs the synchronous test
 * WorkManager right after sign-in, so messages the app sends wait in the queue until runQueuedWork
 * releases them by marking their constraints met. Cleanup that changes server state, such as
 * unblocking Anna, runs in finally blocks so a failed step does not leave it behind.
 */
package rooms

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import address.Address
import app.chat.ChatState
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import chat.group.RoomFragment
import chat.list.RoomListAdapter
import com.google.gson.JsonParser
import data.store.SessionStore
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.platform.db.AppDatabase
import ru.telralor.ed.app.ui.root.RootActivity
import java.time.Duration

/** The chat steps the chat and neighbour tests share: the server as a test sees it, taps in dialogs, the send queue. */
internal object ChatSteps {
    /**
     * One client is shared by every call.
     */
    private val http = OkHttpClient()

    /** Whether 1001 (me) has Anna (1002) on the server's blacklist. */
    fun annaBlocked() = Screens.serverState("blacklist").asJsonObject["1001"]?.asString.orEmpty().contains("1002")

    /** Takes Anna off my blacklist on the server, if a failed step left her there. */
    fun unblockAnna() {
        // The state is checked first, so the DELETE is sent only while Anna is blocked.
        if (annaBlocked()) call(1001, "DELETE", "chat/users/blacklist/person/?blacklistUser=6f1c2a34-0002-4c1e-9a11-000000001002")
    }

    /** A call to the app's server as seed user [userId] (its seed session). */
    fun call(userId: Int, method: String, path: String, json: String? = null): String =
        http.newCall(Request.Builder().url("${StubServer.baseUrl}/api/$path").header("Authorization", "Bearer seed-session-$userId")
            .method(method, json?.let { RequestBody.create(MediaType.parse("application/json"), it) }).build())
            .execute().use { it.body()!!.string() }

    /**
     * Returns the first server message whose content equals text exactly, or null when none does.
     */
    fun message(text: String) = Screens.serverState("messages").asJsonObject.entrySet().map { it.value.asJsonObject }
        .firstOrNull { it["content"].asString == text }

    /**
     * The latest dialog comes first, and only while it is still showing. A dismissed dialog is
     * dropped, so its stale text cannot match.
     */
    private fun views(activity: Activity): List<View> = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView,
        activity.window.decorView)

    /** Lets the main looper's clock run, for transitions and debounced input. */
    fun settle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A tap on the item [text] of the first list under [root] that holds it (a menu, a list of reasons). */
    fun tapListItem(root: View, text: String) {
        // Collects every ListView under view depth-first, without descending into a ListView's own
        // children.
        fun lists(view: View): List<ListView> = if (view is ListView) listOf(view) else
            (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()
        // A list with no adapter counts as empty. The item's toString must equal text exactly, and
        // the first list holding it wins.
        val (list, at) = lists(root).firstNotNullOfOrNull { l -> (0 until (l.adapter?.count ?: 0))
            .firstOrNull { l.adapter.getItem(it).toString() == text }?.let { l to it } } ?: error("no list item \"$text\"")
        // getChildAt takes an index among the visible rows, so the adapter position is shifted.
        // For example, item 7 with first visible position 5 is child 2.
        list.performItemClick(list.getChildAt(at - list.firstVisiblePosition), at, list.adapter.getItemId(at))
        settle()
    }

    /**
     * Unlike views, this returns the latest dialog even after it is dismissed; it fails if no
     * dialog has been shown.
     */
    fun latestDialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun awaitContains(activity: Activity, text: String) = Screens.await(activity, "text with \"$text\"") {
        // A substring match over the visible texts of the showing dialog and the activity.
        views(activity).flatMap(Screens::visibleText).any { text in it }
    }

    fun type(field: EditText, text: String) {
        field.setText(text)
        // Settling after setText lets debounced listeners, such as the search, react.
        settle()
    }

    /** The work queue as a test drives it: what the app enqueues runs once its constraints are met. */
    fun useTestWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
        Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    /** The network is there: the queued work runs, and what it unblocks. */
    fun runQueuedWork(activity: Activity) {
        val context = RuntimeEnvironment.getApplication()
        val manager = WorkManager.getInstance(context)
        fun queued(vararg states: WorkInfo.State) = manager.getWorkInfos(WorkQuery.fromStates(*states)).get()
        // Waits for something to be enqueued first, so a call made just before the app enqueues
        // does not return at once on an empty queue.
        Screens.await(activity, "queued work") { queued(WorkInfo.State.ENQUEUED).isNotEmpty() }
        Screens.await(activity, "the queue run") {
            // Constraints are marked met again on every poll, because finishing one request can
            // unblock a chained one that only then becomes ENQUEUED. The wait ends when nothing is
            // enqueued, blocked or running.
            queued(WorkInfo.State.ENQUEUED).forEach { WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(it.id) }
            queued(WorkInfo.State.ENQUEUED, WorkInfo.State.BLOCKED, WorkInfo.State.RUNNING).isEmpty()
        }
    }
}

/** The chats tab and a chat, as user 1001 sees them, with the other side (seed users) acting on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatJobsTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Signs in, installs the test WorkManager, selects tab index 3, and waits until the adapter
     * holds at least one room.
     */
    private fun chatsTab(): Pair<RootActivity, RoomsFragment> {
        val root = Screens.signedIn(1001)
        ChatSteps.useTestWorkManager()
        root.selectTab(3)
        val rooms = Screens.awaitScreen<RoomsFragment>(root)
        Screens.await(root, "rooms") { shownRooms(rooms).isNotEmpty() }
        return root to rooms
    }

    /**
     * The adapter's whole data list, unlike shownRoomIds, which gives only the rows laid out on
     * screen.
     */
    private fun shownRooms(rooms: RoomsFragment) =
        (rooms.requireView().findViewById<RecyclerView>(R.id.rvRooms).adapter as RoomListAdapter).currentList

    /** Opens the chat named [name] from the chats tab. */
    private fun openRoom(root: RootActivity, name: String): RoomFragment {
        Screens.tapText(root, name)
        // The extra second of looper time lets the chat's transition and first load run.
        return Screens.awaitScreen<RoomFragment>(root).also { ChatSteps.settle(1000) }
    }

    @Test
    fun theChatsTabShowsMyChatsAndANewMessageArrivesOverTheSocket() {
        val (root, rooms) = chatsTab()
        // the status view starts hidden, before the socket even connects
        Screens.await(root, "connected") {
            // Both must hold together: the session store reports Connected and the status view is
            // GONE.
            GlobalContext.get().get<SessionStore>().getState().value == ChatState.Connected && rooms.requireView().findViewById<View>(R.id.connectionStatus).visibility == View.GONE
        }
        Screens.awaitText(root, "anna7, кв. 7")
        Screens.awaitText(root, "ул. Садовая, д. 10, кв. 12")
        // a rooms load still out when the message comes would put back the list without it
        Screens.awaitLoaded(root)

        // Anna (1002) posts to room 1 over HTTP, so the app can learn of the message only through
        // its socket.
        ChatSteps.call(1002, "POST", "chat/rooms/1/messages/person/", """{"data":{"content":"Socket news"}}""")
        ChatSteps.awaitContains(root, "Socket news")
    }

    @Test
    fun searchAndTheAddressNarrowTheChats() {
        val (root, rooms) = chatsTab()
        ChatSteps.type(rooms.requireView().findViewById(R.id.edSearch), "anna7")
        // The laid-out rows must be exactly room 1, with no other room left.
        Screens.await(root, "the private chat only") { shownRoomIds(rooms) == listOf(1) }
        ChatSteps.type(rooms.requireView().findViewById(R.id.edSearch), "")
        Screens.await(root, "all chats") { shownRoomIds(rooms).containsAll(listOf(1, 2)) }

        // the address in the toolbar: both chats are in 1001's house at ул. Садовая, none at пр. Лесной
        val spinner = rooms.requireView().findViewById<View>(R.id.toolbar).findViewById<Spinner>(R.id.spinner)
        fun select(street: String) {
            // Picks the first spinner position whose Address caption contains street. Non-Address
            // items count as empty captions, and first throws if none matches.
            spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as? Address)?.localAddressCaption.orEmpty().contains(street) })
            ChatSteps.settle()
        }
        select("Лесной")
        // Checks the data list, and only that rooms 1 and 2 are absent from it.
        Screens.await(root, "no chat at пр. Лесной") { shownRooms(rooms).none { it.id in listOf(1, 2) } }
        select("Садовая")
        Screens.await(root, "the chats at ул. Садовая") { shownRoomIds(rooms).containsAll(listOf(1, 2)) }
    }

    private fun shownRoomIds(rooms: RoomsFragment): List<Int> {
        val list = rooms.requireView().findViewById<RecyclerView>(R.id.rvRooms)
        // Each laid-out child is mapped to its adapter position and then to the room id at that
        // position in currentList, in child order.
        return (0 until list.childCount).map { list.getChildAdapterPosition(list.getChildAt(it)) }
            .map { shownRooms(rooms)[it].id }
    }

    @Test
    fun aChatIsMarkedReadFromItsRowAndSelectedChatsAreDeleted() {
        // chatsTab has not run yet, so the server is started explicitly before these direct calls.
        StubServer.ensureStarted()
        // User 1004 creates a private room with 1001, and the id is read from data.roomId of the
        // reply.
        val roomId = JsonParser.parseString(ChatSteps.call(1004, "POST", "chat/rooms/person/",
            """{"data":{"interlocutors":["6f1c2a34-0001-4c1e-9a11-000000001001"],"unom":5002}}""")).asJsonObject["data"].asJsonObject["roomId"].asInt
        // A real wall-clock sleep, not the looper's clock, puts more than a second between the
        // room's creation and its first message.
        Thread.sleep(1100)
        ChatSteps.call(1004, "POST", "chat/rooms/$roomId/messages/person/", """{"data":{"content":"Masha asks"}}""")
        val (root, rooms) = chatsTab()
        Screens.await(root, "masha's chat, unread") { shownRooms(rooms).any { it.id == roomId && it.unreadCount == 1 } }
        // findViewHolderForItemId finds the row only when the adapter has stable ids, here the
        // room id.
        val row = rooms.requireView().findViewById<RecyclerView>(R.id.rvRooms).findViewHolderForItemId(roomId.toLong()).itemView

        // The row's ivDelete action is expected to mark the chat read, not to remove it.
        Screens.tap(row.findViewById(R.id.ivDelete))
        Screens.await(root, "masha's chat read") { shownRooms(rooms).first { it.id == roomId }.unreadCount == 0 }
        // Cross-checks what the server reports to 1001 by flattening userRooms across every
        // unomRooms entry.
        assertEquals(0, JsonParser.parseString(ChatSteps.call(1001, "GET", "chat/v2/users/rooms/person/")).asJsonObject["data"]
            .asJsonObject["unomRooms"].asJsonArray.flatMap { it.asJsonObject["userRooms"].asJsonArray }
            .first { it.asJsonObject["roomInfo"].asJsonObject["roomId"].asInt == roomId }.asJsonObject["unreadMessagesNumber"].asInt)

        Screens.tap(rooms.requireView().findViewById<View>(R.id.toolbar).findViewById(R.id.toolbarRightBtnView))
        // The change_btn menu item puts the list into selection mode, after which a tap on the row
        // selects it for btnDeleteRooms.
        ChatSteps.tapListItem(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, root.getString(R.string.change_btn))
        Screens.tap(rooms.requireView().findViewById<RecyclerView>(R.id.rvRooms).findViewHolderForItemId(roomId.toLong()).itemView)
        Screens.tap(rooms.requireView().findViewById(R.id.btnDeleteRooms))
        Screens.await(root, "masha's chat gone") { shownRooms(rooms).none { it.id == roomId } }
        // Deletion is per member: the room stays on the server, and only 1001's member entry is
        // flagged as deleted.
        val me = Screens.serverState("rooms").asJsonObject["$roomId"].asJsonObject["members"].asJsonArray
            .first { it.asJsonObject["chatUserId"].asInt == 1001 }.asJsonObject
        assertTrue(me["deleted"].asBoolean)
    }

    @Test
    fun aPrivateChatsBlockActionBlocksAndUnblocksTheNeighbour() {
        val (root, rooms) = chatsTab()
        // The row is looked up afresh on every call, since the row can be bound again after each
        // change.
        fun blockAction() = rooms.requireView().findViewById<RecyclerView>(R.id.rvRooms).findViewHolderForItemId(1L).itemView
            .findViewById<View>(R.id.ivMute)
        Screens.await(root, "anna's chat") { shownRooms(rooms).any { it.id == 1 } }

        try {
            Screens.tap(blockAction())
            // the row is bound again (its action now unblocks) a frame after the list holds the change
            Screens.await(root, "anna blocked") { ChatSteps.annaBlocked() && shownRooms(rooms).first { it.id == 1 }.interlocutors[0].isBlacklisted && blockAction().isActivated }
            Screens.tap(blockAction())
            Screens.await(root, "anna unblocked") { !ChatSteps.annaBlocked() && !shownRooms(rooms).first { it.id == 1 }.interlocutors[0].isBlacklisted }
        } finally {
            // Runs even when an assertion fails, so Anna never stays blocked for later tests.
            ChatSteps.unblockAnna()
        }
    }

    @Test
    fun aMessageIsSentThroughTheQueueAndTheAnswerArrives() {
        val (root, _) = chatsTab()
        val room = openRoom(root, "anna7, кв. 7")
        ChatSteps.awaitContains(root, "У вас не течёт сверху?")
        val input = room.requireView().findViewById<EditText>(R.id.etMessage)

        ChatSteps.type(input, "   ")
        Screens.tap(room.requireView().findViewById(R.id.btnSend))
        // Whitespace-only input is neither sent nor cleared from the field.
        assertEquals("   ", input.text.toString())

        ChatSteps.type(input, "Нет, у нас сухо")
        Screens.tap(room.requireView().findViewById(R.id.btnSend))
        // with no network yet it waits in the queue, shown in the chat
        ChatSteps.awaitContains(root, "Нет, у нас сухо")
        // Shown in the chat yet absent from the server proves the message is still queued.
        assertNull(ChatSteps.message("Нет, у нас сухо"))
        ChatSteps.runQueuedWork(root)
        Screens.await(root, "the message on the server") { ChatSteps.message("Нет, у нас сухо") != null }
        assertEquals(1001, ChatSteps.message("Нет, у нас сухо")!!["chatSenderId"].asInt)

        ChatSteps.call(1002, "POST", "chat/rooms/1/messages/person/", """{"data":{"content":"Хорошо, спасибо"}}""")
        ChatSteps.awaitContains(root, "Хорошо, спасибо")

        // another waits in the queue as the root closes: the sent ones leave the device, the queued one stays and goes
        ChatSteps.type(input, "Зайду вечером")
        Screens.tap(room.requireView().findViewById(R.id.btnSend))
        ChatSteps.awaitContains(root, "Зайду вечером")
        root.finish()
        // finish() alone only marks the activity as finishing, so pause, stop and destroy are
        // invoked by hand to run the app's teardown.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(root); callActivityOnStop(root); callActivityOnDestroy(root) }
        fun stored() = GlobalContext.get().get<AppDatabase>().query("SELECT content FROM ChatMessages", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        Screens.await(root, "the sent ones cleared") { "Нет, у нас сухо" !in stored() && "Хорошо, спасибо" !in stored() }
        // The message still queued must survive teardown, while the delivered ones must be gone.
        assertTrue("Зайду вечером" in stored())
        ChatSteps.runQueuedWork(root)
        Screens.await(root, "the queued one on the server") { ChatSteps.message("Зайду вечером") != null }
    }

    @Test
    fun aLongMessageGoesInPartsOfAtMost5000Characters() {
        val (root, _) = chatsTab()
        val room = openRoom(root, "anna7, кв. 7")
        // The words run from "слово0" to "слово1199", which is 9690 letters and digits plus 1199
        // spaces, or 10889 characters. Parts of at most 5000 characters therefore need at least
        // three of them.
        val words = List(1200) { "слово$it" }.joinToString(" ")
        ChatSteps.type(room.requireView().findViewById(R.id.etMessage), words)
        Screens.tap(room.requireView().findViewById(R.id.btnSend))
        ChatSteps.runQueuedWork(root)
        Screens.await(root, "the last part on the server") { Screens.serverState("messages").toString().contains("слово1199") }
        val parts = Screens.serverState("messages").asJsonObject.entrySet().map { it.value.asJsonObject["content"].asString }
            .filter { it.contains("слово") }
        assertTrue(parts.size >= 2 && parts.all { it.length <= 5000 })
        // Spaces are removed before comparing, so spaces dropped or kept at the cuts do not
        // matter, but every character and their order must.
        assertEquals(words.replace(" ", ""), parts.joinToString("").replace(" ", ""))
    }

    @Test
    fun aLongMessageIsCutBetweenWords() {
        val (root, _) = chatsTab()
        val room = openRoom(root, "anna7, кв. 7")
        // Only message keys added after this point count as parts.
        val before = Screens.serverState("messages").asJsonObject.keySet()
        // The text is 1200 copies of the word, joined by double spaces: 6000 letters plus 2398
        // spaces, or 8398 characters.
        ChatSteps.type(room.requireView().findViewById(R.id.etMessage), List(1200) { "часть" }.joinToString("  "))
        Screens.tap(room.requireView().findViewById(R.id.btnSend))
        ChatSteps.runQueuedWork(root)
        fun parts() = Screens.serverState("messages").asJsonObject.entrySet().filter { it.key !in before }.map { it.value.asJsonObject["content"].asString }
        Screens.await(root, "every part on the server") { parts().joinToString("").replace(" ", "") == "часть".repeat(1200) }
        // Splitting on single spaces turns each double space into an empty piece, so a part passes
        // only if each non-empty piece is a whole word. A cut inside a word would leave a
        // fragment.
        assertTrue(parts().size >= 2 && parts().all { part -> part.split(" ").all { it.isEmpty() || it == "часть" } })
    }

    @Test
    fun deletingMyMessageDeletesItOnTheServer() {
        StubServer.ensureStarted()
        // The message is created on the server as 1001 before the app opens, so the app has to
        // load it.
        val id = JsonParser.parseString(ChatSteps.call(1001, "POST", "chat/rooms/1/messages/person/", """{"data":{"content":"Ошибся чатом"}}"""))
            .asJsonObject["data"].asJsonObject["messageId"].asInt
        val (root, _) = chatsTab()
        openRoom(root, "anna7, кв. 7")
        ChatSteps.awaitContains(root, "Ошибся чатом")
        Screens.tapText(root, "Ошибся чатом", long = true)
        Screens.tapText(root, root.getString(R.string.delete))
        Screens.tapText(root, root.getString(R.string.delete))
        // The message stays in the server state with status DELETED rather than being removed.
        Screens.await(root, "the message deleted") { Screens.serverState("messages").asJsonObject["$id"].asJsonObject["status"].asString == "DELETED" }
    }

    /** The house chat's message [text], long-tapped, then Complain: the dialog of reasons, loaded. */
    private fun complainAbout(root: RootActivity, text: String) {
        openRoom(root, "ул. Садовая, д. 10, кв. 12")
        ChatSteps.awaitContains(root, text)
        Screens.tapText(root, text, long = true)
        Screens.tapText(root, "Complain")
        // The reasons count as loaded once the dialog's list has a non-empty adapter; the safe
        // calls allow for a dialog without that list yet.
        Screens.await(root, "the reasons") { ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvReasons)?.adapter?.isEmpty == false }
    }

    @Test
    fun reportingAMessageInTheHouseChatSendsTheComplaint() {
        val (root, _) = chatsTab()
        complainAbout(root, "Соседи, кто знает, когда дадут горячую воду?")
        ChatSteps.tapListItem(ChatSteps.latestDialog(), "Спам")
        Screens.awaitText(root, root.getString(R.string.complaint_sent_and_will_be_moderated))
        // The complaint is read under message key "4" and sender 1001; the "Спам" reason must
        // arrive as reason_type 1.
        val complaint = Screens.serverState("messages").asJsonObject["4"].asJsonObject["complaints"].asJsonObject["1001"].asJsonObject
        assertEquals(1, complaint["reason_type"].asInt)
    }

    @Test
    fun aReasonOfTheirOwnIsWrittenInItsDialog() {
        val (root, _) = chatsTab()
        complainAbout(root, "Обещали завтра к вечеру.")
        ChatSteps.tapListItem(ChatSteps.latestDialog(), "Другое")
        // Choosing "Другое" must show a reason field in the latest dialog before text can be
        // typed.
        Screens.await(root, "the reason field") { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.etReason)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        ChatSteps.type(dialog.findViewById(R.id.etReason), "Реклама в чате")
        Screens.tap(dialog.findViewById(R.id.btnSend))
        Screens.awaitText(root, root.getString(R.string.complaint_sent_and_will_be_moderated))
        // A reason of the user's own arrives as free text in "reason", under message key "5".
        val complaint = Screens.serverState("messages").asJsonObject["5"].asJsonObject["complaints"].asJsonObject["1001"].asJsonObject
        assertEquals("Реклама в чате", complaint["reason"].asString)
    }
}
