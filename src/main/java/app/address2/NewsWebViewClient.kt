/*
 * Routes every link tap inside the news WebView. Both the request-based and the string-based
 * overloads first offer the URL to the fragment's handleLink. If it is not handled and is not
 * empty, they pass it to openSearch. Both return true, so the WebView itself never navigates.
 */
package app.address2

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.ui.util.openSearch
import model.MosWebViewClient
import model.handleLink

class NewsWebViewClient(private val fragment: NewsFragment,context: Context) : MosWebViewClient(context) {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        if (!fragment.handleLink(request.url.toString())) {
            if (request.url.toString().isNotEmpty()) {
                openSearch(fragment,request.url.toString())
            }
        }
        return true
    }
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (!fragment.handleLink(url ?: "")) {
            if (!url.isNullOrEmpty()) {
                openSearch(fragment,url)
            }
        }
        return true
    }
}
