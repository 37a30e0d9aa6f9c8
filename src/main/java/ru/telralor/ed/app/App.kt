/*
 * Sets up the application process: onCreate starts Koin, reads the device type, installs logging
 * and a crash handler, creates notification channels, applies the theme and emoji support, then
 * starts three analytics SDKs. attachBaseContext runs before onCreate and forces a Russian locale.
 * A lifecycle tracker, registered in initAdjust, counts live RootActivity instances and forwards
 * resume and pause to Adjust. When the last root is destroyed outside a configuration change, it
 * clears rootActive and enqueues ClearSentMessagesWorker.
 */
package ru.telralor.ed.app

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Process
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import api.ApiIssues
import base.BaseApplication
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustFactory
import com.adjust.sdk.LogLevel
import com.my.tracker.MyTracker
import com.vanniktech.emoji.EmojiManager
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import di.getApplicationModules
import emoji.AppEmojiProvider
import logging.AppLogger
import model.ConnectivityTimeSync
import model.CrashlyticsTree
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.root.RootActivity
import ru.telralor.ed.app.workers.ClearSentMessagesWorker
import ru.telralor.ed.environment.enums.deviceType
import ru.telralor.ed.environment.enums.parseDeviceType
import startup.StartupInitializer
import theme.AppTheme
import app.ui.util.withLocale
import java.util.Locale

class App : BaseApplication() {

    private fun createChatChannel() {
        val chatId = getString(R.string.chat_notificaiton_channel_id)
        val chatName = getString(R.string.chat_notification_channel_name)
        val chatPriority = IMPORTANCE_HIGH

        val chatChannel = NotificationChannel(chatId, chatName, chatPriority)
        // Only the chat channel turns badges on explicitly; the default channel keeps the
        // platform's badge setting.
        chatChannel.setShowBadge(true)

        // Creating a channel whose id already exists doesn't reset the user's settings for it, so
        // this can run on every launch.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(chatChannel)
    }

    private fun createDefaultChannel() {
        val defaultId = getString(R.string.default_notification_channel_id)
        val defaultName = getString(R.string.default_notification_channel_name)
        val defaultPriority = IMPORTANCE_HIGH

        getSystemService(NotificationManager::class.java)?.createNotificationChannel(NotificationChannel(defaultId, defaultName, defaultPriority))
    }

    private fun createNotificationChannels() {
        // NotificationChannel exists only from API 26, so older devices skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createDefaultChannel()
            createChatChannel()
        }
    }

    /**
     * True from creation to destruction of a RootActivity. With two instances, it stays set until
     * the last one is destroyed.
     */
    private var rootActive: Boolean = false
    /**
     * Counts RootActivity instances that are created and not yet destroyed; rootActive is cleared
     * only when this reaches zero.
     */
    private var rootCount: Int = 0
    fun isRootActive(): Boolean = rootActive

    /** Sent chat messages stay on the device while a RootActivity is alive; ClearSentMessagesWorker skips then. */
    fun shouldKeepSentMessages(): Boolean = rootActive

    /**
     * Besides counting roots, this tracker drives Adjust's session resume and pause for every
     * activity, not only RootActivity.
     */
    private inner class ActivityLifecycleTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is RootActivity) {
                rootCount++
                rootActive = true
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity is RootActivity) {
                // The guard keeps the count from going negative if a destroy arrives with no
                // matching create.
                if (rootCount > 0) rootCount--
                if (rootCount == 0 && !activity.isChangingConfigurations) {
                    rootActive = false
                    // A new one-time request is queued each time the last root goes away, using
                    // the activity as the WorkManager context.
                    WorkManager.getInstance(activity).enqueue(OneTimeWorkRequest.from(ClearSentMessagesWorker::class.java))
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }
    }

    /**
     * Koin is started before everything else, so the steps after it can use its modules.
     */
    override fun onCreate() {
        super.onCreate()

        initKoin()
        initDeviceType()
        initLogging()
        createNotificationChannels()

        // Night mode is switched on on every launch, whatever was set before.
        AppTheme.setNightMode(true)

        EmojiManager.install(AppEmojiProvider())

        StartupInitializer.init(this)

        ConnectivityTimeSync(this).syncTimeIfNeeded()

        initYandexMetrica()
        initMyTracker()
        initAdjust()
    }

    private fun initKoin() {
        // Koin can be started only once per process; a second startKoin call throws, so it runs
        // here in Application.onCreate.
        startKoin {
            androidContext(this@App)
            // Only Koin errors reach the Android log.
            androidLogger(Level.ERROR)
            modules(getApplicationModules())
        }
    }

    private fun initAdjust() {
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment)
        val config1: AdjustConfig = config
        config1.setLogLevel(LogLevel.SUPRESS)
        // Both endpoints are set before Adjust.onCreate, so the SDK uses them from its first
        // request.
        AdjustFactory.setBaseUrl("https://analytics-b.example/")
        AdjustFactory.setGdprUrl("https://analytics-b.example/")
        Adjust.onCreate(config)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    private fun initYandexMetrica() {
        val config: YandexMetricaConfig = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        YandexMetrica.activate(applicationContext, config)
        // Auto tracking of activities needs the Application itself, not only a context.
        YandexMetrica.enableActivityAutoTracking(this)
    }

    private fun initMyTracker() {
        // The config is changed before initTracker, so the settings apply from initialization.
        val tcfg = MyTracker.getTrackerConfig()
        tcfg.isTrackingLaunchEnabled = true
        tcfg.setProxyHost("https://analytics-a.example/")
        tcfg.forcingPeriod = 1

        // MyTracker initialization
        MyTracker.initTracker("YOUR_MYTRACKER_SDK_KEY", this)
        AppLogger.debug("MyTracker is initialized with proxy host: https://analytics-a.example/")
    }

    override fun attachBaseContext(base: Context?) {
        // Russian is used whatever the device language is, both as the JVM default, which
        // lowercase calls such as RemoteFile.extension read, and for the base context's resources.
        val locale = Locale("ru")
        Locale.setDefault(locale)
        super.attachBaseContext(base?.withLocale(locale))
    }

    private fun initDeviceType() {
        // R.string.type must hold an integer; any other text throws NumberFormatException and ends
        // onCreate.
        deviceType = parseDeviceType(getString(R.string.type).toInt())
    }

    private fun initLogging() {
        // The tree is planted before the handler is set, so the handler's AppLogger.error calls
        // reach CrashlyticsTree.
        AppLogger.plant(CrashlyticsTree())
        setUncaughtExceptionHandler()
    }

    private fun setUncaughtExceptionHandler() {
        // Replaces the earlier default handler without calling it, so only handleUncaughtException
        // decides whether the process dies.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            handleUncaughtException(thread, e)
        }
    }

    private fun handleUncaughtException(thread: Thread, e: Throwable) {
        // For example, a 402 on a background thread returns early, while the same 402 on the main
        // thread, or a 500 anywhere, is logged and kills the process.
        if (e is ApiIssues) {
            val code = e.code
            // Codes 401, 402 and 403 are swallowed off the main thread: the failing thread ends, but
            // the process isn't killed.
            if (code in 401..403 && thread != Looper.getMainLooper().thread) {
                AppLogger.debug("Consume auth crash")
                return
            }
        }
        AppLogger.error(e, "Unhandled exception")
        // The process is killed right away instead of rethrowing, so no other handler sees the
        // exception.
        Process.killProcess(Process.myPid())
    }
}
