/*
 * Runs the app's Room database in memory against two DAOs, opening one database per test object
 * and closing it after each test. One test saves a whole UserInfo profile through the DAO from
 * getMessageQueueDao, reads it back equal, and checks that clearPending leaves nothing to read.
 * The other stores chat notifications through the DAO from getUserInfoDao and checks that they are
 * loaded and deleted by room id.
 */
package ru.telralor.ed.app.platform.db

import androidx.room.Room
import chat.ChatNotificationEntity
import domain.UserInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import android.app.Application
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.telralor.ed.domain.server_models.response.common.Settings
import ru.telralor.ed.domain.server_models.response.common.User
import ru.telralor.ed.environment.enums.ConfirmationLevel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test starts with its
     * own empty in-memory database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    @Test
    fun profileIsKeptWholeAndCleared() = runBlocking {
        val dao = db.getMessageQueueDao()
        val user = User(null, "1990-01-01", null, "Иван", true, "guid-1", 1001, "Иванов", "i@example.org",
            null, "ivan", "+70000000000", listOf("USER"), false, ConfirmationLevel.FULL, null)
        val settings = Settings(Settings.Polls(true, null, false), null, true, false, null, true, false, 1001)
        val profile = UserInfo(1001, user, settings, listOf("A123BC77"), null, null, "REF1")

        dao.save(profile)
        // assertEquals passes only if the loaded profile equals the saved one, so the nested user,
        // settings and list must all come back as they were stored.
        assertEquals(profile, dao.getFirstPending())

        dao.clearPending()
        assertNull(dao.getFirstPending())
    }

    @Test
    fun chatNotificationsArePagedAndRemovedByRoom() = runBlocking {
        val dao = db.getUserInfoDao()
        dao.insert(ChatNotificationEntity(title = "a", content = "1", link = "l", avatarUrl = null, roomId = 5))
        dao.insert(ChatNotificationEntity(title = "b", content = "2", link = "l", avatarUrl = "u", roomId = 6))
        dao.insert(ChatNotificationEntity(title = "c", content = "3", link = "l", avatarUrl = null, roomId = 5))

        // Three rows went in and two belong to room 5: "a" and "c" come back in the order
        // inserted, and "b" of room 6 is left out.
        assertEquals(listOf("a", "c"), dao.loadPage(5).map { it.title })

        // deleteById takes a room id here: both room-5 rows go, and room 6's single row stays.
        dao.deleteById(5)
        assertEquals(emptyList<String>(), dao.loadPage(5).map { it.title })
        assertEquals(listOf("b"), dao.loadPage(6).map { it.title })
    }
}
