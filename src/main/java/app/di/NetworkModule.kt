/*
 * Registers the app's networking objects as singletons on the module builder. There are two client
 * and Retrofit chains, one named "oauth" and one named "main". Next come their header
 * interceptors, token authenticators, a Gson instance, a network checker and an error mapper. Each
 * feature API is then built from one of the two Retrofit instances, chosen by qualifier. Chat and
 * push-token classes are registered at the end, with their dependencies filled in through get().
 */
package app.di

import android.content.Context
import app.definition.ModuleBuilder
import app.push.PushTokenManager
import app.push.SessionManager
import api.DeletePushTokenApi
import api.SavePushTokenApi
import api.createApiAddress
import api.createApiAnnouncement
import api.createApiBase
import api.createApiChat
import api.createApiCounters
import api.createApiFeedback
import api.createApiInformation
import api.createApiIssues
import api.createApiNeighbor
import api.createApiNews
import api.createApiPayments
import api.createApiPolls
import api.createApiProfile
import api.createApiRating
import api.createApiServices
import api.createApiToken
import api.createApiAuth
import api.createGson
import api.createMainHttpClient
import api.createMainRetrofit
import api.createOauthHttpClient
import api.createOauthRetrofit
import model.NetworkChecker
import model.ErrorMapper
import qualifier.named
import ru.telralor.ed.environment.net.interceptor.MainHeaderInterceptor
import ru.telralor.ed.environment.net.interceptor.MainTokenAuthenticator
import ru.telralor.ed.environment.net.interceptor.OauthHeaderInterceptor
import ru.telralor.ed.environment.net.interceptor.OauthTokenAuthenticator
import ru.telralor.ed.environment.net.interceptor.UserAgentHeaderInterceptor
import ru.telralor.ed.environment.net.socket.ChatService

object NetworkModule : ModuleProvider {
	override fun registerModule(appModule: ModuleBuilder) {
		appModule.apply {
			// The string qualifiers keep the two clients and the two Retrofit instances apart, so
			// later entries must request them with named() and the exact same string.
			single(named("oauthOkHttp")) { createOauthHttpClient(get(), get()) }
			// Unlike createMainRetrofit, this factory gets no resolved argument here, so no client
			// is passed in through this registration.
			single(named("oauthRetrofit")) { createOauthRetrofit() }
			single(named("mainOkHttp")) { createMainHttpClient(get(), get(), get()) }
			single(named("mainRetrofit")) { createMainRetrofit(get()) }
			single { OauthHeaderInterceptor(get()) }
			single { MainHeaderInterceptor(get()) }
			single { UserAgentHeaderInterceptor() }
			single { OauthTokenAuthenticator(get(), get()) }
			single { MainTokenAuthenticator(get(), get()) }
			single { createGson() }
			single { NetworkChecker(get<Context>()) }
			single { ErrorMapper(get(), get(), get()) }
			// createApiToken is the only API factory called without a Retrofit argument.
			single { createApiToken() }
			// Only the auth API is built on the oauth Retrofit. Every other feature API below is
			// built on mainRetrofit, so a new feature API should follow that pattern unless it
			// belongs to the oauth flow.
			single { createApiAuth(get(named("oauthRetrofit"))) }
			single { createApiProfile(get(named("mainRetrofit"))) }
			single { createApiNews(get(named("mainRetrofit"))) }
			single { createApiAnnouncement(get(named("mainRetrofit"))) }
			single { createApiChat(get(named("mainRetrofit"))) }
			single { createApiIssues(get(named("mainRetrofit"))) }
			single { createApiPayments(get(named("mainRetrofit"))) }
			single { createApiFeedback(get(named("mainRetrofit"))) }
			single { createApiAddress(get(named("mainRetrofit"))) }
			single { createApiPolls(get(named("mainRetrofit"))) }
			single { createApiNeighbor(get(named("mainRetrofit"))) }
			single { createApiInformation(get(named("mainRetrofit"))) }
			single { createApiServices(get(named("mainRetrofit"))) }
			single { createApiRating(get(named("mainRetrofit"))) }
			single { createApiCounters(get(named("mainRetrofit"))) }
			single { createApiBase(get(named("mainRetrofit"))) }
			single { ChatService(get(), get(), get(), get()) }

			// The push session and token classes are registered in this module, so they resolve
			// from the same graph as the network objects above.
			single { SessionManager(get(), get()) }
			single { PushTokenManager(get(), get(), get(), get()) }
			single { SavePushTokenApi(get()) }
			single { DeletePushTokenApi(get()) }
		}
	}
}
