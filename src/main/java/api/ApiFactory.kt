/*
 * Builds the app's networking objects: a Gson with custom enum and date deserializers, two OkHttp
 * clients (main and oauth) that add headers and re-authenticate on 401, Retrofit instances that
 * look those clients up in a Koin scope by name, and one self-contained token client. Each
 * createApi function turns a Retrofit into a proxy for one service interface, so the Retrofit
 * passed in decides the base URL, client and JSON handling. The Retrofit builders need clients
 * registered under "mainOkHttp" or "oauthOkHttp" before they run, while createApiToken needs
 * nothing from the scope.
 */
package api

import app.serialization.AddressStatusDeserializer
import app.serialization.AnnouncementStatusDeserializer
import app.serialization.ComplaintReasonDeserializer
import app.serialization.ConfirmationLevelDeserializer
import app.serialization.LocalDateDeserializer
import app.serialization.ZonedDateTimeDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime as PollDate
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.telralor.ed.environment.enums.AddressStatus
import ru.telralor.ed.environment.enums.AnnouncementStatus
import ru.telralor.ed.environment.enums.ComplaintReason
import ru.telralor.ed.environment.enums.ConfirmationLevel
import ru.telralor.ed.environment.net.interceptor.MainHeaderInterceptor
import ru.telralor.ed.environment.net.interceptor.MainTokenAuthenticator
import ru.telralor.ed.environment.net.interceptor.OauthHeaderInterceptor
import ru.telralor.ed.environment.net.interceptor.OauthTokenAuthenticator
import ru.telralor.ed.environment.net.interceptor.ResponseHeaderInterceptor
import ru.telralor.ed.environment.net.interceptor.UserAgentHeaderInterceptor

/**
 * Retrofit.create builds a proxy for the interface's annotated methods, so each of these functions
 * is only as configured as the Retrofit it receives.
 */
fun createApiAddress(retrofit: Retrofit): AddressApi {
    return retrofit.create(AddressApi::class.java)
}

fun createApiAnnouncement(retrofit: Retrofit): AnnouncementApi {
    return retrofit.create(AnnouncementApi::class.java)
}

fun createApiChat(retrofit: Retrofit): ChatApi {
    return retrofit.create(ChatApi::class.java)
}

fun createApiCounters(retrofit: Retrofit): CountersApi {
    return retrofit.create(CountersApi::class.java)
}

fun createApiFeedback(retrofit: Retrofit): FeedbackApi {
    return retrofit.create(FeedbackApi::class.java)
}

fun createApiInformation(retrofit: Retrofit): InfoApi {
    return retrofit.create(InfoApi::class.java)
}

fun createApiIssues(retrofit: Retrofit): ReportApi {
    return retrofit.create(ReportApi::class.java)
}

fun createApiNeighbor(retrofit: Retrofit): NeighborsApi {
    return retrofit.create(NeighborsApi::class.java)
}

fun createApiNews(retrofit: Retrofit): NewsApi {
    return retrofit.create(NewsApi::class.java)
}

fun createApiPayments(retrofit: Retrofit): PaymentsApi {
    return retrofit.create(PaymentsApi::class.java)
}

fun createApiPolls(retrofit: Retrofit): PollApi {
    return retrofit.create(PollApi::class.java)
}

fun createApiProfile(retrofit: Retrofit): ProfileApi {
    return retrofit.create(ProfileApi::class.java)
}

fun createApiRating(retrofit: Retrofit): ErrorRateApi {
    return retrofit.create(ErrorRateApi::class.java)
}

/**
 * Returns a ScoresApi proxy, even though the function is named createApiBase.
 */
fun createApiBase(retrofit: Retrofit): ScoresApi {
    return retrofit.create(ScoresApi::class.java)
}

fun createApiServices(retrofit: Retrofit): ServicesApi {
    return retrofit.create(ServicesApi::class.java)
}

/**
 * This client has no header interceptors and no authenticator, so a 401 from the token endpoint is
 * returned to the caller rather than retried. It sets no write timeout, so OkHttp's 10-second
 * default applies.
 */
fun createApiToken(): AuthApi2 {
    // The only interceptor is ServerSettings.hostRewriter, so these requests carry none of the
    // headers that the main and oauth clients add.
    val client = OkHttpClient.Builder().apply {
        connectTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        addInterceptor(ServerSettings.hostRewriter)
    }.build()

    // GsonConverterFactory.create() with no argument uses a default Gson, so the deserializers
    // from createGson are not applied to token responses.
    return Retrofit.Builder()
            .baseUrl(ServerSettings.oauthUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthApi2::class.java)
}

fun createApiAuth(retrofit: Retrofit): AuthApi {
    return retrofit.create(AuthApi::class.java)
}

/**
 * Each adapter is bound to one exact class, so subclasses are not covered; PollDate is only an
 * alias, which means ZonedDateTimeDeserializer handles every ZonedDateTime field, not just poll
 * dates.
 */
fun createGson(): Gson {
    return GsonBuilder()
            .registerTypeAdapter(AnnouncementStatus::class.java, AnnouncementStatusDeserializer())
            .registerTypeAdapter(ComplaintReason::class.java, ComplaintReasonDeserializer())
            .registerTypeAdapter(PollDate::class.java, ZonedDateTimeDeserializer())
            .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
            .registerTypeAdapter(AddressStatus::class.java, AddressStatusDeserializer())
            .registerTypeAdapter(ConfirmationLevel::class.java, ConfirmationLevelDeserializer())
            .create()
}

fun createMainHttpClient(
    mainHeaderInterceptor: MainHeaderInterceptor,
    mainTokenAuthenticator: MainTokenAuthenticator,
    userAgentHeaderInterceptor: UserAgentHeaderInterceptor
): OkHttpClient {
    // Application interceptors run in the order they are added: main headers first, then
    // ResponseHeaderInterceptor, then user agent; OkHttp calls the authenticator only when a
    // response comes back 401.
    return OkHttpClient.Builder().apply {
        connectTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        addInterceptor(mainHeaderInterceptor)
        addInterceptor(ResponseHeaderInterceptor())
        addInterceptor(userAgentHeaderInterceptor)
        authenticator(mainTokenAuthenticator)
    }.build().apply { dispatcher().maxRequests = 10 } // limit concurrent requests
}

/**
 * Declared on Scope so that get() can fetch the client registered under "mainOkHttp" when this
 * runs; if there is no such definition, Koin throws instead of building a Retrofit.
 */
fun Scope.createMainRetrofit(gson: Gson): Retrofit {
    return Retrofit.Builder()
            .baseUrl(ServerSettings.mainUrl)
            .client(get(named("mainOkHttp")))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
}

/**
 * Differs from the main client in two ways: it adds no user-agent interceptor, and it keeps
 * OkHttp's default dispatcher limits instead of a cap of 10.
 */
fun createOauthHttpClient(
    oauthHeaderInterceptor: OauthHeaderInterceptor,
    oauthTokenAuthenticator: OauthTokenAuthenticator
): OkHttpClient {
    return OkHttpClient.Builder().apply {
        connectTimeout(30, TimeUnit.SECONDS)
        readTimeout(30, TimeUnit.SECONDS)
        writeTimeout(30, TimeUnit.SECONDS)
        addInterceptor(oauthHeaderInterceptor)
        addInterceptor(ResponseHeaderInterceptor())
        authenticator(oauthTokenAuthenticator)
    }.build()
}

/**
 * Uses a default Gson, unlike the main Retrofit, and resolves its client under "oauthOkHttp".
 */
fun Scope.createOauthRetrofit(): Retrofit {
    return Retrofit.Builder()
            .baseUrl(ServerSettings.oauthUrl)
            .client(get(named("oauthOkHttp")))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
