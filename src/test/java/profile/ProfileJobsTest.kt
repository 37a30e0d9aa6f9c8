/*
 * Drives the signed-in profile screen under Robolectric and checks each change against the stub
 * server's state, not only the UI. Every test opens the screen through openProfile, acts on views
 * found by id, and then polls the server through user and setting until the change appears. The
 * photo test fakes a gallery: it writes a PNG, serves its bytes under a FileProvider URI, and
 * hands activity results back by hand, first for the picker and then for the crop activity the app
 * starts. Koin is stopped after each test so the global context does not carry into the next one.
 */
package profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.FileProvider
import app.nickname.ChangeNicknameFragment
import avatar.AvatarPreviewFragment
import avatar.AvatarViewModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.telralor.ed.R
import ru.telralor.ed.Screens
import ru.telralor.ed.app.ui.root.RootActivity
import java.io.ByteArrayInputStream
import java.io.File

/** My profile: what it shows, the privacy switches, the nickname and the photo. User 1004 is this area's. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * Selects tab index 2 and waits for the "My profile" entry before tapping it. Returns the
     * activity together with the ProfileFragment's view, in which callers look up switches and
     * fields.
     */
    private fun openProfile(userId: Int): Pair<RootActivity, View> {
        val root = Screens.signedIn(userId)
        root.selectTab(2)
        Screens.awaitText(root, "My profile")
        Screens.tapText(root, "My profile")
        return root to Screens.awaitScreen<ProfileFragment>(root).requireView()
    }

    /**
     * Reads the server's "users" object, keyed by the id as a string; the lookup fails if the
     * server holds no such user.
     */
    private fun user(userId: Int): JsonObject = Screens.serverState("users").asJsonObject["$userId"].asJsonObject

    /**
     * Always reads user 1004, so only tests signed in as 1004 can use it; asBoolean fails if the
     * setting is absent.
     */
    private fun setting(name: String) = user(1004)["settings"].asJsonObject[name].asBoolean

    @Test
    fun myProfileShowsMyNicknameEmailAndBirthday() {
        val (root, _) = openProfile(1002)
        Screens.awaitText(root, "anna7")
        Screens.awaitText(root, "anna@example.org")
        Screens.awaitText(root, "01.09.1990")
    }

    @Test
    fun thePrivacySwitchesReachTheServer() {
        val (root, screen) = openProfile(1004)
        Screens.awaitText(root, "maria@example.org")
        // The value is read before the tap, so the test works however the seed or an earlier run
        // left it: each tap must invert the stored value.
        val showEmail = setting("showEmail")
        Screens.tap(screen.findViewById(R.id.sw_show_email))
        Screens.await(root, "showEmail saved") { setting("showEmail") == !showEmail }
        val disabled = setting("disableMessages")
        // The push-notifications switch is expected to flip the server's disableMessages flag.
        Screens.tap(screen.findViewById(R.id.sw_push_notifications))
        Screens.await(root, "disableMessages saved") { setting("disableMessages") == !disabled }
        // Checks that saving the second switch did not undo the first.
        assertEquals(!showEmail, setting("showEmail"))
    }

    @Test
    fun aNewNicknameReachesTheServerButABlankOneCantBeSaved() {
        val (root, screen) = openProfile(1004)
        Screens.await(root, "the nickname") { screen.findViewById<TextView>(R.id.tv_first_last_name_middle_name).text.isNotEmpty() }
        Screens.tap(screen.findViewById(R.id.tv_first_last_name_middle_name))
        val edit = Screens.awaitScreen<ChangeNicknameFragment>(root).requireView()
        val field = edit.findViewById<EditText>(R.id.etNickname)
        // The field must hold the old nickname before the test overwrites it.
        Screens.await(root, "the old nickname") { field.text.isNotEmpty() }
        field.setText("   ")
        // Whitespace alone counts as blank: the save button must be disabled straight after
        // setText, with no wait.
        assertFalse(edit.findViewById<View>(R.id.saveButton).isEnabled)
        // A random suffix, for example "masha417", makes the new nickname differ from what an
        // earlier run saved, so the server check cannot pass on stale data.
        val nick = "masha" + (100..999).random()
        field.setText(nick)
        Screens.tap(edit.findViewById(R.id.saveButton))
        Screens.await(root, "the nickname saved") { user(1004)["nickName"].asString == nick }
    }

    @Test
    fun aCroppedPhotoIsUploadedAndThenDeleted() {
        val (root, screen) = openProfile(1004)
        Screens.tap(screen.findViewById(R.id.iv_change_photo))
        val preview = Screens.awaitScreen<AvatarPreviewFragment>(root)
        // An avatar that already exists is deleted first, so the upload shows as the server's
        // avatar changing from null to set.
        if (!user(1004)["avatar"].isJsonNull) deletePhoto(root, preview)

        // The gallery: a picture it serves under a content URI.
        val png = File(root.cacheDir, "images/me.png").apply { parentFile!!.mkdirs() }
        // Writes a 64x48 PNG. getUriForFile throws unless a provider with this authority covers
        // the cache path.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        val uri = FileProvider.getUriForFile(root, "ru.telralor.ed.fileprovider", png)
        val bytes = png.readBytes()
        // The bytes are read once, and each open of the URI gets a fresh stream over them.
        shadowOf(root.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }

        Screens.tap(preview.requireView().findViewById(R.id.ivAvatar))
        Screens.awaitText(root, "Choose photo")
        Screens.tapText(root, "Choose photo")
        // The picker is not run. Instead, the intent the app started for a result gets RESULT_OK
        // back, with the URI as its data, and idling the looper runs the app's handling.
        shadowOf(root).receiveResult(shadowOf(root).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()

        val cropIntent = shadowOf(root).nextStartedActivityForResult.intent
        @Suppress("UNCHECKED_CAST")
        val crop = Robolectric.buildActivity(Class.forName(cropIntent.component!!.className) as Class<Activity>, Intent(cropIntent)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        Screens.tap(crop.findViewById(R.id.tvCrop))
        Screens.await(crop, "the crop done") { crop.isFinishing }
        // Once the crop activity is finishing, its result code and intent are delivered to root as
        // though returned.
        shadowOf(root).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        Screens.await(root, "the photo uploaded") { !user(1004)["avatar"].isJsonNull }

        deletePhoto(root, preview)
        Screens.await(root, "the placeholder") { preview.requireView().findViewById<View>(R.id.tvEmptyPlaceholder).isShown }
    }

    /** Toolbar menu, "Delete photo", confirm. */
    private fun deletePhoto(root: RootActivity, preview: AvatarPreviewFragment) {
        // The preview's view model must report an avatar before the menu is opened.
        Screens.await(root, "the photo shown") { (preview.getViewModel() as AvatarViewModel).hasAvatar() }
        Screens.tap(preview.requireView().findViewById(R.id.toolbarRightBtnView))
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The popup's content is either the ListView itself or a container with the list as its
        // first child.
        val list = (if (menu is ListView) menu else (menu as ViewGroup).getChildAt(0)) as ListView
        // Clicks position 0, so "Delete photo" has to be the first menu item.
        list.performItemClick(list.getChildAt(0), 0, 0)
        Screens.awaitText(root, "Delete the photo?")
        Screens.tapText(root, "Delete")
        Screens.await(root, "the photo deleted") { user(1004)["avatar"].isJsonNull }
    }
}
