package api

import okhttp3.Interceptor

/**
 * The outside addresses the app talks to. Each defaults to the address the code names and can be
 * pointed elsewhere (a test, or the start command through the system properties below).
 */
object ServerSettings {
    var mainUrl = System.getProperty("ed.mainUrl") ?: "https://ed.telralor.ru/api/"
    var oauthUrl = System.getProperty("ed.oauthUrl") ?: "https://login.telralor.ru/"
    /** The bases of the absolute URLs in AuthApi2. */
    var tokenUrl = System.getProperty("ed.tokenUrl") ?: "https://login.portal.example/"
    var mobileAuthUrl = System.getProperty("ed.mobileAuthUrl") ?: "https://app.portal.example/api/"
    var chatSocketUrl = System.getProperty("ed.chatSocketUrl") ?: "wss://chat.example/ws/person/"
    /** The host of the housing bills' PDF links. */
    var paymentsUrl = System.getProperty("ed.paymentsUrl") ?: "https://payments.example/"
    /** The host of the static files (images) and the help pages. */
    var schoolUrl = System.getProperty("ed.schoolUrl") ?: "https://school.example/"
    /** The host of the avatars in chat notifications. */
    var chatAvatarUrl = System.getProperty("ed.chatAvatarUrl") ?: "https://school-portal.example/"
    var ntpHost = System.getProperty("ed.ntpHost") ?: "time.google.com"

    private fun absoluteBases() = mapOf(
        "https://login.portal.example/" to tokenUrl,
        "https://app.portal.example/api/" to mobileAuthUrl
    )

    /** Sends requests made to an absolute URL of the API interfaces to the configured base. */
    val hostRewriter = Interceptor { chain ->
        val request = chain.request()
        val url = request.url().toString()
        val base = absoluteBases().entries.firstOrNull { (from, to) -> from != to && url.startsWith(from) }
        if (base == null) chain.proceed(request)
        else chain.proceed(request.newBuilder().url(base.value + url.removePrefix(base.key)).build())
    }
}
