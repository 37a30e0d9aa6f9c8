package ru.telralor.ed

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Binder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import androidx.fragment.app.Fragment
import app.chat.db.MessageQueueDao
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import ru.telralor.ed.app.deeplinks.DeepLinkReceiverActivity
import ru.telralor.ed.app.ui.root.RootActivity
import ru.telralor.ed.app.ui.splash.SplashActivity
import ru.telralor.ed.app.ui.welcome.WelcomeActivity
import java.io.File
import java.time.Duration

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity and the
 * activities it starts), saves a PNG of the screen it settles on and prints the screen's text.
 * Not a test (Surefire skips it): run it with `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
class LaunchApp {

    @Test
    fun launch() {
        StubServer.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name} started")
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).firstOrNull()
        if (launcher == null) {
            println("No launcher activity in the manifest yet")
            return
        }
        val cls = try {
            Class.forName(launcher.activityInfo.name)
        } catch (e: ClassNotFoundException) {
            println("The launcher activity ${launcher.activityInfo.name} isn't in the build yet")
            return
        }
        Screens.installBrowser()
        var activity = Screens.follow(cls, main)
        // -Duser=ID: sign in on the welcome screen as that user of stubs/server/seed.json
        System.getProperty("user")?.let { activity = Screens.signIn(activity, it.toInt()) }
        val file = File(System.getProperty("screenshot") ?: "target/screenshots/${activity.javaClass.simpleName}.png")
        Screens.save(activity, file)
        println("Screen: ${activity.javaClass.name} (${file.path})")
        println(Screens.visibleText(activity.window.decorView).joinToString("\n"))
    }
}

/** Driving screens as a user sees them: start, follow, read, capture. */
object Screens {
    /** The host's browser: binding the Custom Tabs service of com.android.chrome connects, as on a phone. */
    fun installBrowser() {
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindService(ComponentName("com.android.chrome", "CustomTabsService"), Binder())
    }

    /** Starts [cls] and follows each activity it starts, returning the one the app settles on. */
    fun follow(cls: Class<*>, intent: Intent? = null): Activity {
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val nextCls = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(nextCls, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /** The browser: opens the login page [page] as user [userId] picks it there, and returns where it redirects. */
    fun browse(page: Intent, userId: Int): Uri {
        check(page.action == Intent.ACTION_VIEW) { "not a page: $page" }
        return http.newCall(Request.Builder().url("${page.data}&user=$userId").build()).execute()
            .use { Uri.parse(it.header("Location")) }
    }

    /** Signs in on the welcome screen: Continue, the login page as [userId], the redirect back; returns where the app lands. */
    fun signIn(welcome: Activity, userId: Int): Activity {
        welcome.findViewById<View>(R.id.btnContinue).performClick()
        val redirect = browse(awaitStarted(welcome), userId)
        var landed = follow(DeepLinkReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, redirect))
        if (landed is WelcomeActivity && redirect.getQueryParameter("code") != null) {
            landed = awaitStarted(landed).let { follow(Class.forName(it.component!!.className), it) }
        }
        return landed
    }

    /** Runs the main looper until [activity] starts another activity (work on other threads included). */
    fun awaitStarted(activity: Activity, timeoutMs: Long = 15000): Intent {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        val dialog = ShadowDialog.getLatestDialog()?.window?.decorView?.let(::visibleText)
        error("${activity.javaClass.simpleName} started nothing; it shows: ${visibleText(activity.window.decorView)}, dialog $dialog")
    }

    /** The launcher's start, then sign-in as [userId]: the root on its home tab, once it has stored the profile that screens read their addresses from. */
    fun signedIn(userId: Int = 1001): RootActivity {
        StubServer.ensureStarted()
        installBrowser()
        val root = signIn(follow(SplashActivity::class.java), userId) as RootActivity
        await(root, "the stored profile") { runBlocking { GlobalContext.get().get<MessageQueueDao>().getFirstPending() } != null }
        return root
    }

    /** Runs the main looper, letting other threads work, until [done] holds; else fails with what [activity] shows. */
    fun await(activity: Activity, what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // The clock moves on too, so the frames that lay out changed lists run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        val dialog = ShadowDialog.getLatestDialog()?.window?.decorView?.let(::visibleText)
        error("no $what; ${activity.javaClass.simpleName} shows: ${visibleText(activity.window.decorView)}, dialog $dialog")
    }

    /** Waits until no call to the API has been open for half a second, so a screen's loads are answered before the next screen's or a tap's. */
    fun awaitLoaded(root: RootActivity) {
        val calls = GlobalContext.get().get<OkHttpClient>(named("mainOkHttp")).dispatcher()
        var quiet = 0
        await(root, "the loads answered") { if (calls.runningCallsCount() == 0) ++quiet >= 5 else false.also { quiet = 0 } }
    }

    /** The screen on top of the root's current tab, once it is a [T]. */
    inline fun <reified T : Fragment> awaitScreen(root: RootActivity): T {
        await(root, T::class.java.simpleName) { root.getRouter() is T }
        return root.getRouter() as T
    }

    /** Waits until [text] shows on [activity]'s screen or its latest dialog. */
    fun awaitText(activity: Activity, text: String) = await(activity, "\"$text\"") {
        text in visibleText(activity.window.decorView) +
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::visibleText).orEmpty()
    }

    /** A user's tap on [view], and what it sets going on the main thread. */
    fun tap(view: View) {
        check(view.isShown && view.isEnabled) { "can't tap ${view.resources.getResourceEntryName(view.id)}" }
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The shown text view under [view] that shows [text] (or, not [exact], holds it). */
    fun find(view: View, text: String, exact: Boolean = true): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && (view.text.toString() == text || !exact && text in view.text.toString()) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text, exact) }
        else -> null
    }

    /**
     * A user's (or, with [long], a long) tap on the row or button that shows [text] (see [find]) in the open dialog or
     * on [activity]'s screen (or only [within] a view), once it shows; lists scroll down to it, and back up for text
     * that comes later.
     */
    fun tapText(activity: Activity, text: String, exact: Boolean = true, long: Boolean = false, within: View? = null) {
        fun scrollables(view: View, direction: Int): List<View> = if (view.visibility != View.VISIBLE) emptyList() else
            (if (view.canScrollVertically(direction)) listOf(view) else emptyList()) +
                ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { scrollables(group.getChildAt(it), direction) } }.orEmpty())
        val windows = { listOfNotNull(within ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, within ?: activity.window.decorView) }
        var target: View? = null
        await(activity, "\"$text\" to tap") {
            target = windows().firstNotNullOfOrNull { find(it, text, exact) }
            if (target == null) {
                val down = windows().flatMap { scrollables(it, 1) }
                down.forEach { it.scrollBy(0, it.height / 2) }
                if (down.isEmpty()) windows().flatMap { scrollables(it, -1) }.forEach { it.scrollBy(0, -100 * it.height) }
            }
            target != null
        }
        while (!(if (long) target!!.isLongClickable else target!!.isClickable)) target = target!!.parent as? View ?: error("\"$text\" isn't tappable")
        if (long) target!!.performLongClick().also { shadowOf(Looper.getMainLooper()).idle() } else tap(target!!)
    }

    /** The row of [list] that shows [text], once it shows. */
    fun row(activity: Activity, list: ViewGroup, text: String): View {
        await(activity, "a row \"$text\"") { (0 until list.childCount).any { find(list.getChildAt(it), text) != null } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { find(it, text) != null }
    }

    /** What the stub server holds under [name] (its `/_state/` page), as a test reads it. */
    fun serverState(name: String): JsonElement = http.newCall(Request.Builder().url("${StubServer.baseUrl}/_state/$name").build())
        .execute().use { JsonParser.parseString(it.body()!!.string()) }

    fun visibleText(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) } else emptyList()
        return own + children
    }

    fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
