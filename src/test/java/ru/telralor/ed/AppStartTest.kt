/*
 * Checks that starting the manifest's application under Robolectric has already started Koin with
 * an EncryptionManager, created both notification channels named by string resources, and set the
 * device type to NORMAL. The test does no setup of its own, so all of this comes from App's
 * start-up. Koin is stopped afterwards.
 */
package ru.telralor.ed

import android.app.NotificationManager
import app.crypto.EncryptionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.telralor.ed.app.App
import ru.telralor.ed.environment.enums.DeviceType
import ru.telralor.ed.environment.enums.deviceType

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theManifestsApplicationStartsKoinAndMakesTheNotificationChannels() {
        val app = RuntimeEnvironment.getApplication() as App
        val koin = GlobalContext.get()
        assertNotNull(koin.getOrNull<EncryptionManager>())
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.default_notification_channel_id)))
        assertNotNull(notifications.getNotificationChannel(app.getString(R.string.chat_notificaiton_channel_id)))
        assertEquals(DeviceType.NORMAL, deviceType)
    }
}
