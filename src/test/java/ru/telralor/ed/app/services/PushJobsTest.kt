/*
 * Signs a user in through the splash screen and the stub server, then calls FirebaseMsgService
 * directly. A new token must replace the user's token set on the server. Chat pushes must post one
 * notification per conversation, holding that conversation's messages in order.
 */
package ru.telralor.ed.app.services

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telralor.ed.Screens
import ru.telralor.ed.StubServer
import ru.telralor.ed.app.ui.splash.SplashActivity

/** What the push service does in the background for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Signs in as Screens.signedIn does, but does not wait for the stored profile or check where
     * the app lands, then builds and creates a fresh service.
     */
    private fun signedInService(userId: Int): FirebaseMsgService {
        StubServer.ensureStarted()
        Screens.installBrowser()
        Screens.signIn(Screens.follow(SplashActivity::class.java), userId)
        return Robolectric.buildService(FirebaseMsgService::class.java).create().get()
    }

    /**
     * The "push_tokens" state maps user ids to objects keyed by token, so a user with no entry
     * gives an empty set.
     */
    private fun serverTokens(userId: Int): Set<String> =
        Screens.serverState("push_tokens").asJsonObject.getAsJsonObject("$userId")?.keySet().orEmpty()

    /**
     * Polls every 50 ms for up to 10 s and asserts after the loop, so a timeout reports the set
     * last read against the expected one.
     */
    private fun awaitTokens(userId: Int, expected: Set<String>) {
        val end = System.currentTimeMillis() + 10000
        while (serverTokens(userId) != expected && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(expected, serverTokens(userId))
    }

    @Test
    fun aNewTokenReplacesTheOldOneOnTheServer() {
        val service = signedInService(1002)
        service.onNewToken("token-a")
        awaitTokens(1002, setOf("token-a"))
        // After "token-b" the set must be just "token-b": the old token is dropped, not kept
        // beside the new one.
        service.onNewToken("token-b")
        awaitTokens(1002, setOf("token-b"))
    }

    @Test
    fun chatPushesAreGroupedPerConversation() {
        val service = signedInService(1001)
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Anna", "message" to "Hello", "link" to "/chat/5")))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Anna", "message" to "Are you home?", "link" to "/chat/5")))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Boris", "message" to "Hi", "link" to "/chat/7")))
        shadowOf(Looper.getMainLooper()).idle()

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notifications are keyed by id, which here equals the room in each push's link. Three
        // pushes to rooms 5, 5 and 7 therefore give two notifications, with ids 5 and 7.
        val posted = shadowOf(manager).activeNotifications.associateBy { it.id }
        assertEquals(setOf(5, 7), posted.keys)
        val room5 = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(posted.getValue(5).notification)!!
        assertEquals(listOf("Hello", "Are you home?"), room5.messages.map { it.text.toString() })
    }
}
