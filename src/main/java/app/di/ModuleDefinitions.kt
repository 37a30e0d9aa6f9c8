/*
 * Binds fifteen interface types to concrete implementations as Koin single-instance definitions,
 * all added to the module passed to defineModule. A definition's lambda runs only when its type is
 * requested. It then resolves each constructor argument by class through get, with no qualifier
 * and no parameters, so each argument type needs an unqualified definition in the container by
 * that time or resolution throws. Because the kind is Single, the built instance is reused, so one
 * ProfileDataSource reaches both the payment and poll repositories. Line order does not matter for
 * dependencies, since nothing is constructed during registration.
 */
package app.di

import api.AddressApi
import api.ChatApi
import api.CountersApi
import api.NewsApi
import api.PaymentsApi
import api.PollApi
import api.ProfileApi
import api.ScoresApi
import app.chat.db.ChatDao
import app.chat.db.ChatMessageDao
import app.chat.db.DownloadedFileDao
import app.chat.db.MessageQueueDao
import app.chat2.ChatDaoRepository
import app.chat2.ChatRepositoryImpl
import app.chat2.ChatSocketClient
import app.items.ItemSource
import app.payments.PaymentsRepositoryImpl
import app.period.EdgeDaysRule
import app.polls2.AddressErrorRepositoryImpl
import app.polls2.CounterRepositoryImpl
import app.polls2.NewsRepositoryImpl
import app.polls2.PollRepository
import app.polls2.ScoresCacheRepository
import app.polls2.ScoresRepository
import app.polls2.StreetSearchRepositoryImpl
import app.push.SessionManager
import com.google.gson.Gson
import data.store.ChatRepository
import data.store.ItemDataSource
import data.store.LocalDataSource
import data.store.RemoteDataSource
import data.store.SessionStore
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import paymentdata.ElectricityPaymentDataSource
import profile.ProfileDataSource
import repository.UserInfoSource
import counters.CounterRepository
import data.store.NewsDataSource
import address.AddressErrorRepository
import polls.PollDataSource
import datasource.CatalogDataSource
import notification.NotificationRepository
import profile.ProfileRepository
import persistence.NotificationDaoRepository
import profile.data.LocalProfileRepository
import profile.data.RemoteUserInfoSource
import ru.telralor.ed.app.platform.db.AppDatabase

/**
 * 注册各数据源与仓库的单例定义
 */
object ModuleDefinitions : ModuleProvider {
    /**
     * Every binding repeats the same arguments: null as the third argument, Kind.Single, an
     * empty list and appModule.e(false, false). Only the bound type and the lambda differ, so a
     * new entry should keep that shape.
     */
    override fun defineModule(appModule: Module) {
        // PaymentsRepositoryImpl needs ProfileDataSource, which is registered on the next line.
        // This works because get runs inside the lambda when the instance is requested, not while
        // this line executes.
        xa.b_2.a(appModule.a(), BeanDefinition<ElectricityPaymentDataSource>(appModule.b(), ElectricityPaymentDataSource::class, null, { PaymentsRepositoryImpl(get(PaymentsApi::class, null, null), get(ProfileDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        // The instance built here is the one handed to both PaymentsRepositoryImpl and
        // PollRepository, so anything it holds is seen by both.
        xa.b_2.a(appModule.a(), BeanDefinition<ProfileDataSource>(appModule.b(), ProfileDataSource::class, null, { LocalProfileRepository(get(MessageQueueDao::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        xa.b_2.a(appModule.a(), BeanDefinition<UserInfoSource>(appModule.b(), UserInfoSource::class, null, { RemoteUserInfoSource(get(ProfileApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        // EdgeDaysRule comes from the container rather than being constructed here, so the rule
        // used by CounterRepositoryImpl follows whatever that binding provides.
        xa.b_2.a(appModule.a(), BeanDefinition<CounterRepository>(appModule.b(), CounterRepository::class, null, { CounterRepositoryImpl(get(CountersApi::class, null, null), get(EdgeDaysRule::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        xa.b_2.a(appModule.a(), BeanDefinition<NewsDataSource>(appModule.b(), NewsDataSource::class, null, { NewsRepositoryImpl(get(NewsApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        xa.b_2.a(appModule.a(), BeanDefinition<AddressErrorRepository>(appModule.b(), AddressErrorRepository::class, null, { AddressErrorRepositoryImpl(get(AddressApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        xa.b_2.a(appModule.a(), BeanDefinition<PollDataSource>(appModule.b(), PollDataSource::class, null, { PollRepository(get(PollApi::class, null, null), get(ProfileDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        // ChatSocketClient resolves Gson through the same unqualified definition that
        // ScoresRepository uses.
        xa.b_2.a(appModule.a(), BeanDefinition<SessionStore>(appModule.b(), SessionStore::class, null, { ChatSocketClient(get(SessionManager::class, null, null), get(Gson::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        // This binding uses the imported app.chat2 ChatRepositoryImpl, whose constructor takes
        // ChatApi and ProfileRepository.
        xa.b_2.a(appModule.a(), BeanDefinition<RemoteDataSource>(appModule.b(), RemoteDataSource::class, null, { ChatRepositoryImpl(get(ChatApi::class, null, null), get(ProfileRepository::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        // ChatDaoRepository receives both AppDatabase and ChatDao, so building it fails unless
        // both can be resolved.
        xa.b_2.a(appModule.a(), BeanDefinition<LocalDataSource>(appModule.b(), LocalDataSource::class, null, { ChatDaoRepository(get(AppDatabase::class, null, null), get(ChatDao::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        xa.b_2.a(appModule.a(), BeanDefinition<CatalogDataSource>(appModule.b(), CatalogDataSource::class, null, { ScoresRepository(get(ScoresApi::class, null, null), get(Gson::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        // The fully qualified name is needed because the simple name ChatRepositoryImpl already
        // refers to the imported app.chat2 class. Dropping the prefix would point at that class,
        // whose constructor here takes two arguments, not one.
        xa.b_2.a(appModule.a(), BeanDefinition<ChatRepository>(appModule.b(), ChatRepository::class, null, { app.polls2.ChatRepositoryImpl(get(ChatApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        xa.b_2.a(appModule.a(), BeanDefinition<ItemDataSource>(appModule.b(), ItemDataSource::class, null, { ScoresCacheRepository(get(ChatMessageDao::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        xa.b_2.a(appModule.a(), BeanDefinition<NotificationRepository>(appModule.b(), NotificationRepository::class, null, { NotificationDaoRepository(get(DownloadedFileDao::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
        // StreetSearchRepositoryImpl and AddressErrorRepositoryImpl resolve the same AddressApi
        // definition.
        xa.b_2.a(appModule.a(), BeanDefinition<ItemSource>(appModule.b(), ItemSource::class, null, { StreetSearchRepositoryImpl(get(AddressApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false)))
    }
}
