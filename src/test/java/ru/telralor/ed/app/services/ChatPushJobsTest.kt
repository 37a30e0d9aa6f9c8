/*
 * Checks chat notifications end to end for user 1001. Each test signs in against the stub server,
 * has FirebaseMsgService take a chat push, and reads the posted notification from the shadow
 * NotificationManager. The answer and mark-read actions are fired through their PendingIntents,
 * the queued work is run through ChatSteps, and the result is read back from the stub server's
 * state. Koin is stopped after each test so that the next test's Application can start it again.
 */
package ru.telralor.ed.app.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.test.platform.app.InstrumentationRegistry
import app.download.ApiFeedback
import app.neighbors.GetCachedNotifications
import chat.group.RoomFragment
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import rooms.ChatSteps
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.root.RootActivity

/** What a chat notification offers user 1001: answering, marking read, dismissing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the chat screen's message rows measure precomputed text
class ChatPushJobsTest {
    @After
    fun tearDown() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var root: RootActivity

    /**
     * The !! fails the test at once if no notification with the room's id was posted.
     */
    private fun pushFromAnna(room: Int, text: String): Notification {
        root = Screens.signedIn(1001)
        ChatSteps.useTestWorkManager()
        push(room, text)
        return shown(room)!!
    }

    /** Anna's message in [room] as the push service hands it to the app. */
    private fun push(room: Int, text: String) {
        // A fresh service is built for each push and onMessageReceived is called directly. The
        // main looper is then idled so that whatever the service posts there runs before the
        // notification is read.
        val service = Robolectric.buildService(FirebaseMsgService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Anna", "message" to text, "link" to "/chat/$room")))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Looks the notification up by an id equal to the room number. For example, a push with link
     * "/chat/9" is looked for under id 9; the result is null when there is none.
     */
    private fun shown(room: Int) = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .activeNotifications.firstOrNull { it.id == room }?.notification

    /**
     * Reads the MessagingStyle messages in order, so a conversation's pushes can be compared as a
     * list of texts.
     */
    private fun texts(notification: Notification) =
        NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)!!.messages.map { it.text.toString() }

    /**
     * Finds the action by its title string rather than by its position.
     */
    private fun action(notification: Notification, title: Int) = (0 until NotificationCompat.getActionCount(notification))
        .map { NotificationCompat.getAction(notification, it)!! }.first { it.title == app.getString(title) }

    /**
     * Reads the messageReadTime of member 1001 in room "1" from the stub server's "rooms" state,
     * as a string compared before and after marking read.
     */
    private fun readTime() = Screens.serverState("rooms").asJsonObject["1"].asJsonObject["members"].asJsonArray
        .first { it.asJsonObject["chatUserId"].asInt == 1001 }.asJsonObject["messageReadTime"].asString

    @Test
    fun anAnswerFromTheNotificationIsSentAndShownInIt() {
        val answer = action(pushFromAnna(1, "Вы дома?"), R.string.answer)
        val reply = Intent()
        // Fills in the reply as the notification UI would: the text goes under the first remote
        // input's result key and is added to the intent sent with the action.
        RemoteInput.addResultsToIntent(answer.remoteInputs!!, reply,
            Bundle().apply { putCharSequence(answer.remoteInputs!![0].resultKey, "Да, дома") })
        answer.actionIntent!!.send(app, 0, reply)
        shadowOf(Looper.getMainLooper()).idle()

        ChatSteps.runQueuedWork(root)
        // The test first waits until the server holds a message with that text, then checks that
        // its sender is 1001.
        Screens.await(root, "the answer on the server") { ChatSteps.message("Да, дома") != null }
        assertEquals(1001, ChatSteps.message("Да, дома")!!["chatSenderId"].asInt)
        // The same notification for room 1 must end up holding both texts, the push first and then
        // the answer.
        Screens.await(root, "the answer in the notification") { shown(1)?.let(::texts) == listOf("Вы дома?", "Да, дома") }
    }

    @Test
    fun markReadFromTheNotificationClosesItAndReadsTheRoomOnTheServer() {
        val notification = pushFromAnna(1, "Зайдёте вечером?")
        val before = readTime()
        // Lets more than a second pass before the action, so a read time set by it can differ from
        // the earlier one even if times are kept to the second.
        Thread.sleep(1100)
        action(notification, R.string.mark_read).actionIntent!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        // The notification is gone right after the action, before any queued work runs.
        assertEquals(null, shown(1))

        ChatSteps.runQueuedWork(root)
        // The server's read time only changes after the queued work runs, so the test waits for it
        // to move.
        Screens.await(root, "the room read on the server") { readTime() != before }
    }

    @Test
    fun aDismissedConversationStartsAfreshWithTheNextPush() {
        val first = pushFromAnna(9, "Первое")
        // deleteIntent is the intent sent when the user swipes the notification away.
        first.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val cache = GlobalContext.get().get<GetCachedNotifications>()
        // Waits until no cached pushes remain for room 9, so the next push cannot be stacked onto
        // "Первое".
        Screens.await(root, "the room's pushes forgotten") { runBlocking { cache.execute(9) }.isEmpty() }

        push(9, "Второе")
        assertEquals(listOf("Второе"), texts(shown(9)!!))
    }

    @Test
    fun pushesGatherPerConversationAndTheChatOnScreenGetsNone() {
        pushFromAnna(9, "Первое")
        push(9, "Второе")
        // Two pushes to room 9 gather in one notification, oldest first.
        assertEquals(listOf("Первое", "Второе"), texts(shown(9)!!))

        root.selectTab(3)
        Screens.tapText(root, "anna7, кв. 7")
        Screens.awaitScreen<RoomFragment>(root)
        // The test pushes to room 1 only after ApiFeedback reports that notifications for room 1
        // are off.
        Screens.await(root, "the chat on screen") { !GlobalContext.get().get<ApiFeedback>().isNotificationEnabled(1) }
        push(1, "Вы дома?")
        assertEquals(null, shown(1))
    }

    @Test
    fun theChatBackOnScreenAfterTheAppWasAwayGetsNoPush() {
        root = Screens.signedIn(1001)
        ChatSteps.useTestWorkManager()
        root.selectTab(3)
        Screens.tapText(root, "anna7, кв. 7")
        Screens.awaitScreen<RoomFragment>(root)
        // The app goes away and comes back: the root pauses and resumes as Android does it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(root)
        // Calls Activity's hidden performResume(boolean, String) reflectively after the pause, so
        // the resume path runs on the same RootActivity instance instead of a new one.
        ReflectionHelpers.callInstanceMethod<Unit>(root, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"))
        // After the resume, notifications for room 1 must be off again before the push goes out.
        Screens.await(root, "the chat on screen") { !GlobalContext.get().get<ApiFeedback>().isNotificationEnabled(1) }
        push(1, "Вы дома?")
        assertEquals(null, shown(1))
    }
}
