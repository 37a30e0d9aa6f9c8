/*
 * Starts WebViewActivity with an intent built from the link and title. The title defaults to
 * empty.
 */
package app.ui.util

import android.app.Activity
import ru.telralor.ed.app.ui.webview.WebViewActivity

fun Activity.openWebView(link: String, title: String? = "") {
    startActivity(WebViewActivity.createIntent(this, link, title))
}
