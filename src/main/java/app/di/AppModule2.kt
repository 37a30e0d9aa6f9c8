package app.di

import api.AddressApi
import api.AnnouncementApi
import api.AuthApi
import api.ChatApi
import api.FeedbackApi
import api.InfoApi
import api.NeighborsApi
import api.NewsApi
import api.PaymentsApi
import api.PollApi
import api.ProfileApi
import api.ReportApi
import api.ServicesApi
import address.AddressErrorRepository
import datasource.CatalogDataSource
import chat.paging.ChatMessagesPager
import counters.CounterRepository
import app.items.ItemSource
import data.store.NewsDataSource
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import paymentdata.ElectricityPaymentDataSource
import app.period.EdgeDaysRule
import polls.PollDataSource
import app.remote.AddressRepository
import app.remote.AnnouncementRepository
import app.remote.AuthRepository
import app.remote.CatalogLocal
import app.remote.ChatRepository
import app.remote.EventsRepository
import app.remote.FeedbackRemote
import app.remote.IndicationLocalRepository
import app.remote.IndicationPager
import app.remote.IndicationRepository
import app.remote.InformationRemote
import app.remote.IssuesRemote
import app.remote.NeighborsRemote
import app.remote.NewsRepository
import app.remote.NotificationRepository
import app.remote.PaymentsRepository
import app.remote.PollsRepository
import app.remote.ProfileRemote
import app.remote.RatingRemote
import app.remote.ReminderRepository
import app.remote.ReportRepository
import app.remote.ServicesRemote
// The downloads store (NotificationDaoRepository) is ReportRepository's ReportDataSource.
import notification.NotificationRepository as ReportLocalSource
import data.store.ItemDataSource
import data.store.LocalDataSource
import data.store.RemoteDataSource
import data.store.SessionStore

/**
 * Registers the repositories and remote sources in the dependency container:
 * all of them as singletons, except the chat messages pager, which is a factory.
 */
object AppModule2 : ModuleProvider {

    /**
     * Each entry pairs a class key with a lambda that builds that class. The key and the
     * constructed class must stay the same, because the lambdas in this module name their
     * dependencies by these same class keys. For example, ChatMessagesPager names
     * ChatRepository::class, and IndicationPager names ElectricityPaymentDataSource::class.
     */
    override fun registerModules(appModule: Module) {
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), AuthRepository::class, null, { AuthRepository(g(AuthApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ProfileRemote::class, null, { ProfileRemote(g(ProfileApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), NewsRepository::class, null, { NewsRepository(g(NewsApi::class, null, null), g(NewsDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), AnnouncementRepository::class, null, { AnnouncementRepository(g(AnnouncementApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // SessionStore is needed here and by EventsRepository below. RemoteDataSource is only needed here.
        // A change to SessionStore therefore reaches both chat and events.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ChatRepository::class, null, { ChatRepository(g(ChatApi::class, null, null), g(RemoteDataSource::class, null, null), g(SessionStore::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // API and remote names do not match one to one in this module. IssuesRemote takes
        // ReportApi, and RatingRemote below takes ErrorRateApi. Renaming one side does not rename
        // the other.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IssuesRemote::class, null, { IssuesRemote(g(ReportApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // ElectricityPaymentDataSource goes to both PaymentsRepository and IndicationPager below.
        // Changing its constructor or its registration affects both the payments and the
        // indication paging paths.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), PaymentsRepository::class, null, { PaymentsRepository(g(PaymentsApi::class, null, null), g(ElectricityPaymentDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), FeedbackRemote::class, null, { FeedbackRemote(g(FeedbackApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), AddressRepository::class, null, { AddressRepository(g(AddressApi::class, null, null), g(ItemSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), PollsRepository::class, null, { PollsRepository(g(PollApi::class, null, null), g(PollDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), NeighborsRemote::class, null, { NeighborsRemote(g(NeighborsApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), InformationRemote::class, null, { InformationRemote(g(InfoApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ServicesRemote::class, null, { ServicesRemote(g(ServicesApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), RatingRemote::class, null, ClientFactory, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IndicationRepository::class, null, { IndicationRepository(g(CounterRepository::class, null, null), g(EdgeDaysRule::class, null, null), g(rb.e0_2::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IndicationLocalRepository::class, null, { IndicationLocalRepository(g(AddressErrorRepository::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IndicationPager::class, null, { IndicationPager(g(ElectricityPaymentDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), EventsRepository::class, null, { EventsRepository(g(SessionStore::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // This is the only entry that passes Factory instead of Single, and the only one that
        // calls appModule.e with one argument instead of two. Changing it to Single would make one
        // ChatMessagesPager shared by every caller. It takes NotificationRepository and
        // ChatRepository, which are both Single entries in this module, so every pager built here
        // works on the same two repository instances.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ChatMessagesPager::class, null, { ChatMessagesPager(g(NotificationRepository::class, null, null), g(ChatRepository::class, null, null), g(zb.e_2::class, null, null)) }, Kind.Factory, emptyList(), appModule.e(false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), NotificationRepository::class, null, { NotificationRepository(g(LocalDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), CatalogLocal::class, null, { CatalogLocal(g(CatalogDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ReminderRepository::class, null, { ReminderRepository(g(ItemDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ReportRepository::class, null, { ReportRepository(g(ReportLocalSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
    }
}
