/*
 * WebView client that hands tel: and mailto: links to the dialer and mail helpers instead of
 * letting the page load them. When interceptAssets is set, it answers two portal header script
 * URLs with a bare JavaScript response. The request-based and string-based overloads of each
 * callback run the same checks, so both entry points behave alike.
 */
package model

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.util.AdapterUtils
import app.ui.util.dialUri as openDialer
import app.ui.util.sendEmail as openMailer

open class MosWebViewClient(
    private val context: Context,
    private val interceptAssets: Boolean = false
): WebViewClient() {

    companion object

    /**
     * Returning true tells the WebView the link was handled, so it does not load it. The prefix
     * match ignores case, so TEL: counts too, and any other URL returns false and loads normally.
     */
    private fun handleSpecialUrl(url: String): Boolean {
        return if (url.startsWith("tel:", ignoreCase = true)) {
            context.openDialer(url)
            true
        } else if (url.startsWith("mailto:", ignoreCase = true)) {
            context.openMailer(url)
            true
        } else false
    }

    /**
     * Replaces the portal header scripts with an empty response.
     *
     * Asynchronous requests should be reacted to  here.
     *
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // This is a substring match, so these URLs still match with query strings added. A null
        // request turns into the text "null" and never matches.
        if (interceptAssets
            && (request?.url.toString().contains("https://www.portal.example/front/markup/header-footer/js/boot.js")
                    || request?.url.toString().contains("https://www.portal.example/front/markup/header-footer/js/main.js"))
        ) {
            return WebResourceResponse("text/javascript", "UTF-8", null)
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Replaces the portal header scripts with an empty response.
     *
     * Synchronous requests should be reacted to here.
     *
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        url: String?
    ): WebResourceResponse? {
        if (interceptAssets
            && (url?.contains("https://www.portal.example/front/markup/header-footer/js/boot.js") == true
                    || url?.contains("https://www.portal.example/front/markup/header-footer/js/main.js") == true)
            ) {
            return WebResourceResponse("text/javascript", "UTF-8", null)
        }

        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(v: WebView?, request: WebResourceRequest): Boolean {
        return handleSpecialUrl(AdapterUtils.toUrlString(request.url))
    }

    /**
     * Both overrides pass the URL through AdapterUtils.toUrlString before the prefix check.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = handleSpecialUrl(AdapterUtils.toUrlString(url))
}
