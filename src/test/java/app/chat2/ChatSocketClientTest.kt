/*
 * Checks the chat socket end to end against StubServer. The test points
 * ServerSettings.chatSocketUrl at the server's websocket, stores seed user 1001's session token in
 * ApplicationSettings, and builds ChatSocketClient over a SessionManager. It then waits for
 * ChatState.Connected, posts a message as user 1002 over plain HTTP, and expects exactly one
 * matching MessageCreated event. sessionOf walks the sign-in requests by hand. tearDown closes the
 * client and puts the saved URL back, because ServerSettings is shared by every test.
 */
package app.chat2

import android.app.Application
import api.ServerSettings
import app.chat.ChatEvent
import app.chat.ChatState
import app.chat.db.MessageQueueDao
import app.crypto.EncryptionManager
import app.push.ApplicationSettings
import app.push.SessionManager
import app.serialization.ZonedDateTimeDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import domain.UserInfo
import model.PollDate
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.telralor.ed.StubServer

/** The chat socket against the replacement server: a message posted in a room reaches the other member as one event. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatSocketClientTest {
    /**
     * Redirects are not followed, so the authorize call returns its own Location header with the
     * code in it instead of loading the redirect target.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val json = MediaType.parse("application/json")
    private val savedSocketUrl = ServerSettings.chatSocketUrl
    private var client: ChatSocketClient? = null

    /**
     * Returns the Location header when present, else the body text; use closes the response either
     * way, and a response with neither fails on the !!.
     */
    private fun call(request: Request) = http.newCall(request).execute().use { it.header("Location") ?: it.body()!!.string() }

    /** Signs a seed user in the way the app does (register, authorize, token, mobile auth) and returns the session token. */
    private fun sessionOf(userId: Int): String {
        val base = StubServer.baseUrl
        val registration = call(Request.Builder().url("$base/oauth/sps/oauth/register").post(RequestBody.create(json,
            """{"software_id":"test","device_type":"android","software_statement":"test"}""")).build())
        val clientId = JsonParser.parseString(registration).asJsonObject["client_id"].asString
        val redirect = "com.example.diary:/oauth2redirect/sudir/login"
        val location = call(Request.Builder().url("$base/oauth/sps/oauth/ae?client_id=$clientId&redirect_uri=$redirect&user=$userId").build())
        // The code sits between code= and the next &, e.g. ...?code=abc&state=x gives abc; with no
        // & the rest of the string is taken.
        val code = location.substringAfter("code=").substringBefore("&")
        val tokens = JsonParser.parseString(call(Request.Builder().url("$base/oauth/sps/oauth/te").post(
            okhttp3.FormBody.Builder().add("grant_type", "authorization_code").add("code", code).build()).build())).asJsonObject
        val accessToken = tokens["access_token"].asString
        val idToken = tokens["id_token"].asString
        // The access and id tokens go as query parameters, and the answer's data.token is the
        // session token stored in settings.
        val session = call(Request.Builder().url("$base/api/profile/auth/mobile?accessToken=$accessToken&idToken=$idToken")
            .post(RequestBody.create(json, "{}")).build())
        return JsonParser.parseString(session).asJsonObject["data"].asJsonObject["token"].asString
    }

    @After
    fun tearDown() {
        client?.close()
        ServerSettings.chatSocketUrl = savedSocketUrl
    }

    @Test
    fun messagePostedInARoomArrivesAsMessageCreated() = runBlocking {
        StubServer.ensureStarted()
        ServerSettings.chatSocketUrl = "ws://127.0.0.1:${StubServer.port}/ws/person/"
        val context = RuntimeEnvironment.getApplication()
        val settings = ApplicationSettings(context, EncryptionManager(context), Gson())
        settings.sessionToken = sessionOf(1001)
        // The queue given to SessionManager stores nothing and reports no pending user info.
        val sessionManager = SessionManager(settings, object : MessageQueueDao {
            override suspend fun save(userInfo: UserInfo) = Unit
            override suspend fun clearPending() = Unit
            override suspend fun getFirstPending(): UserInfo? = null
            override fun observePending() = emptyFlow<UserInfo?>()
        })
        // The Gson given to the client reads PollDate with ZonedDateTimeDeserializer; no other
        // adapter is registered.
        val socket = ChatSocketClient(sessionManager, GsonBuilder().registerTypeAdapter(PollDate::class.java, ZonedDateTimeDeserializer()).create()).also { client = it }

        // Opened twice, as each new root screen opens it: the first socket is let go.
        socket.disconnect()
        socket.disconnect()
        // Waits at most 10 s for the state flow to report Connected; a timeout throws and fails
        // the test.
        withTimeout(10_000) { socket.getState().first { it == ChatState.Connected } }

        val sender = sessionOf(1002)
        // Subscribed before the message is posted: the blocking post below gives it no turn otherwise.
        val created = async(start = CoroutineStart.UNDISPATCHED) {
            val copies = mutableListOf<ChatEvent.MessageCreated>()
            // Collects every matching event for 3 s; withTimeoutOrNull ends the collection without
            // throwing, so copies keeps whatever arrived and single() below fails on zero copies
            // or on more than one.
            withTimeoutOrNull(3_000) { socket.eventFlow().filterIsInstance<ChatEvent.MessageCreated>().filter { it.content == "hello from 1002" }.toList(copies) }
            copies
        }
        call(Request.Builder().url("${StubServer.baseUrl}/api/chat/rooms/1/messages/person/")
            .header("Authorization", "Bearer $sender")
            .post(RequestBody.create(json, """{"data":{"content":"hello from 1002"}}""")).build())
        val event = created.await().single()

        assertEquals(1, event.roomId)
        assertEquals(1002, event.createdBy)
    }
}
