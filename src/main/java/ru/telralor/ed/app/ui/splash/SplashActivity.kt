/*
 * Sends the launch screen on to whichever activity the startup view model emits as its
 * destination. onCreate subscribes to that destination. Each non-null value starts that screen,
 * copies over a push notification extra unless the task was reopened from recents, and closes this
 * screen with no animation.
 */
package ru.telralor.ed.app.ui.splash

import model.BaseActivity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlin.LazyThreadSafetyMode
import push.ServerNotification
import app.startup.StartupViewModel
import app.ui.util.observeInActivity
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivity : AppCompatActivity() {

    // View model resolved from the DI container and scoped to this activity
    private val viewModel: StartupViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null, null, { ViewModelOwner.from(this, this) }, StartupViewModel::class, null) as StartupViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewModel here is its first access, so the lazy delegate resolves it during
        // onCreate.
        observeInActivity(viewModel.destination, ::handleNavigation)
    }

    private fun handleNavigation(destination: Class<out BaseActivity>?) {
        destination?.let {
            val intent = Intent(this, it)
            // A task reopened from recents carries its original launch intent, so forwarding the
            // extra then would hand the same notification over again.
            if (!hasLaunchFlag()) {
                intent.putExtra(
                    "ru.telralor.ed.app.services.notifications.NotificationHandler",
                    this@SplashActivity.intent?.getParcelableExtra<ServerNotification>(
                        "ru.telralor.ed.app.services.notifications.NotificationHandler"
                    )
                )
            }
            startActivity(intent)
            finish()
            // Zero resource ids turn off the transition, so leaving the splash shows no animation.
            overridePendingTransition(0, 0)
        }
    }

    // True when the activity was started from the recent tasks list
    private fun hasLaunchFlag() =
        intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
}
