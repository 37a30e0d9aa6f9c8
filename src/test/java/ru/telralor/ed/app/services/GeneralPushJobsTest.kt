/*
 * Checks a non-chat push for user 1001. FirebaseMsgService must post a notification that carries
 * the push's title and message. The intent saved in that notification's content PendingIntent,
 * started as a RootActivity, must end on the news screen.
 */
package ru.telralor.ed.app.services

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import news.NewsFragment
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
import ru.telralor.ed.app.ui.root.RootActivity

/** A general push: its notification, and the app it opens at the push's link. */
@RunWith(RobolectricTestRunner::class)
class GeneralPushJobsTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aGeneralPushOpensTheAppAtItsLink() {
        Screens.signedIn(1001)
        val service = Robolectric.buildService(FirebaseMsgService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Water off", "message" to "No water till 16:00", "link" to "/news/")))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails if no active notification, or more than one, has the title "Water off".
        val posted = shadowOf(manager).activeNotifications.single { shadowOf(it.notification).contentTitle == "Water off" }
        assertEquals("No water till 16:00", shadowOf(posted.notification).contentText)

        // The shadow's saved intent is what a tap on the notification would start. follow builds a
        // new RootActivity from it and follows any activity it starts; the cast fails if the app
        // settles anywhere else.
        val opened = Screens.follow(RootActivity::class.java, shadowOf(posted.notification.contentIntent).savedIntent) as RootActivity
        Screens.awaitScreen<NewsFragment>(opened)
    }
}
