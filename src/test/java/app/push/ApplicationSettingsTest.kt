/*
 * Checks, against Robolectric's real SharedPreferences, that the session token reads back
 * unchanged while the stored text is neither empty nor the plain token. It also checks that
 * clearAll empties the session token but keeps the push token.
 */
package app.push

import app.crypto.EncryptionManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import android.app.Application
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApplicationSettingsTest {

    @Test
    fun sessionTokenIsStoredEncryptedReadBackAndCleared() {
        val context = RuntimeEnvironment.getApplication()
        val settings = ApplicationSettings(context, EncryptionManager(context), Gson())

        settings.sessionToken = "sess-1001"
        settings.pushToken = "push-1"

        assertEquals("sess-1001", settings.sessionToken)
        // Reads the raw value from the "Settings" file in private mode (0). A missing key becomes
        // an empty string, which the next assertion rejects.
        val stored = context.getSharedPreferences("Settings", 0).getString("SESSION_TOKEN", null).orEmpty()
        assertFalse(stored.isEmpty() || stored.contains("sess-1001"))

        settings.clearAll()
        assertEquals("", settings.sessionToken)
        assertEquals("push-1", settings.pushToken)
    }
}
