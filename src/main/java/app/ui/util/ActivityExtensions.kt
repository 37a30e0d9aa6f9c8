/*
 * Activity helpers that open outside screens (custom tabs, app settings, a URL helper) and change
 * the status bar. Each one works through the receiving activity's window, context or package name,
 * and both tab helpers use the same toolbar colour resource.
 */
package app.ui.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import app.download.VersionCheck
import app.push.SessionManager
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.welcome.WelcomeActivity

/**
 * Order matters here: the welcome screen starts first in a fresh, cleared task. The logout URL
 * then opens in a custom tab on top of it. Last, finishAffinity closes this activity and the ones
 * below it in its task.
 */
fun Activity.logoutAndRedirect(oauthManager: SessionManager) {
    oauthManager.logoutAsync()
    oauthManager.clearFirebaseInstance()
    val logoutUrl = oauthManager.buildLogoutUrl()

    val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(ColorUtils.getColor(this, R.color.colorActionButton))
            .build()

    customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    val welcomeIntent = Intent(this, WelcomeActivity::class.java)
    welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(welcomeIntent)
    customTabsIntent.launchUrl(this, Uri.parse(logoutUrl))
    finishAffinity()
}

fun Activity.openAppSettings() {
    Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package: URI that names this app selects this app's own details page.
        data = Uri.fromParts("package", packageName, null)
        startActivity(this)
    }
}

fun Activity.openInCustomTab(url: String?) {
    url?.let {
        CustomTabsIntent.Builder()
                .setToolbarColor(ColorUtils.getColor(this, R.color.colorActionButton))
                .build()
                .launchUrl(this, Uri.parse(it))
    }
}

fun Activity.setStatusBarColor2(color: Int) {
    if (VersionCheck.isLollipop()) {
        window.statusBarColor = color
    }
}

fun Activity.setLightStatusBar(measured: Boolean) {
    if (VersionCheck.isMarshmallow()) {
        window.decorView.apply {
            systemUiVisibility = if (measured) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Clearing only the light-status-bar bit keeps every other visibility flag as it
                // was.
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}

fun Activity.openUrl(url: String?) {
    url?.let {
        ColorUtils.openUrl(this, it)
    }
}
