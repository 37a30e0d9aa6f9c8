/*
 * Runs MainHeaderInterceptor and MainTokenAuthenticator against a JDK HttpServer on a free
 * loopback port. /api/thing accepts only "Bearer sess-new" and answers 401 otherwise, so a call
 * made with sess-old makes the authenticator renew the session. sess-new can only come from the
 * mobile auth route, and tokenStatus sets the token route's status, which the second test turns
 * into a failed renewal. seenTokens records every Authorization header the API route got, in
 * order. ServerSettings holds its URLs globally, so they are repointed when the client is first
 * built and restored after each test.
 */
package ru.telralor.ed.environment.net.interceptor

import android.app.Application
import api.AuthApi2
import api.ServerSettings
import app.chat.db.MessageQueueDao
import app.crypto.EncryptionManager
import app.push.ApplicationSettings
import app.push.SessionManager
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import domain.UserInfo
import events.AuthFailedEvent
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.emptyFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainTokenAuthenticatorTest {

    private var tokenStatus = 200
    private val seenTokens = mutableListOf<String?>()
    /**
     * Port 0 lets the system pick a free port, read back through server.address below.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Sends the reply with its exact byte length as Content-Length and closes the body, which
        // ends the exchange.
        fun route(path: String, reply: (com.sun.net.httpserver.HttpExchange) -> Pair<Int, String>) = createContext(path) { ex ->
            val (code, body) = reply(ex)
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        route("/oauth/sps/oauth/te") { tokenStatus to """{"access_token":"at-2","id_token":"id-2"}""" }
        route("/api/profile/auth/mobile") { 200 to """{"data":{"token":"sess-new"}}""" }
        route("/api/thing") { ex ->
            val auth = ex.requestHeaders.getFirst("Authorization")
            seenTokens += auth
            // A missing header or any other token gets 401, the status that makes OkHttp call the
            // authenticator.
            if (auth == "Bearer sess-new") 200 to "ok" else 401 to "{}"
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Real settings over the Robolectric application, so the settings.sessionToken a test writes
     * is what sessionManager hands to the interceptor, as the first recorded header shows.
     */
    private val settings = ApplicationSettings(context, EncryptionManager(context), Gson())
    /**
     * The queue DAO saves nothing and never has a pending user.
     */
    private val sessionManager = SessionManager(settings, object : MessageQueueDao {
        override suspend fun save(userInfo: UserInfo) = Unit
        override suspend fun clearPending() = Unit
        override suspend fun getFirstPending(): UserInfo? = null
        override fun observePending() = emptyFlow<UserInfo?>()
    })

    /**
     * Taken at construction, before the lazy client below changes them.
     */
    private val savedUrls = ServerSettings.tokenUrl to ServerSettings.mobileAuthUrl

    /**
     * Lazy, so the global URLs change only when a test first calls callApi.
     */
    private val client: OkHttpClient by lazy {
        ServerSettings.tokenUrl = "$base/oauth/"
        ServerSettings.mobileAuthUrl = "$base/api/"
        // The renewal API gets its own client with only hostRewriter, so its requests carry no
        // session header, and a 401 on them does not reach the authenticator again.
        val authApi = Retrofit.Builder().baseUrl("$base/oauth/")
            .client(OkHttpClient.Builder().addInterceptor(ServerSettings.hostRewriter).build())
            .addConverterFactory(GsonConverterFactory.create()).build().create(AuthApi2::class.java)
        OkHttpClient.Builder()
            .addInterceptor(MainHeaderInterceptor(sessionManager))
            .authenticator(MainTokenAuthenticator(sessionManager, authApi))
            .build()
    }

    /**
     * Filled only in the test that registers this class on the EventBus.
     */
    private val failures = mutableListOf<AuthFailedEvent>()

    @Subscribe
    fun onAuthFailed(event: AuthFailedEvent) {
        failures += event
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        server.stop(0)
        ServerSettings.tokenUrl = savedUrls.first
        ServerSettings.mobileAuthUrl = savedUrls.second
    }

    /**
     * Returns just the final status code; use closes the response.
     */
    private fun callApi() = client.newCall(Request.Builder().url("$base/api/thing").build()).execute().use { it.code() }

    @Test
    fun expiredSessionIsRenewedAndTheRequestRepeated() {
        settings.sessionToken = "sess-old"

        // Traced: the first try sends sess-old and gets 401, the authenticator renews to sess-new
        // and OkHttp retries, which gets 200, so exactly two headers are seen.
        assertEquals(200, callApi())
        assertEquals(listOf("Bearer sess-old", "Bearer sess-new"), seenTokens)
        assertEquals("sess-new", sessionManager.getSessionToken())
    }

    @Test
    fun failedRenewalEndsTheSession() {
        EventBus.getDefault().register(this)
        settings.sessionToken = "sess-old"
        // A 400 from the token route makes renewal fail, so the original 401 reaches the caller,
        // the token becomes empty and one AuthFailedEvent is posted.
        tokenStatus = 400

        assertEquals(401, callApi())
        assertEquals("", sessionManager.getSessionToken())
        assertEquals(1, failures.size)
    }
}
