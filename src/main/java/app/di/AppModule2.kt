/*
 * Registers repository and remote classes in the Koin container, each built by a lambda that asks
 * the container for its constructor arguments by type with a null qualifier. The arguments are
 * resolved when a lambda runs, not when it is registered, so the order of entries here does not
 * limit which binding can depend on which. ChatMessagesPager asks for NotificationRepository even
 * though that binding comes after it. Bindings that share a dependency receive the same singleton,
 * so state held in it is seen by each of them.
 */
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
     * Each block hands a BeanDefinition to xa.b_2.a. The definition is made from the bound class,
     * a null qualifier, a creation lambda, a Kind and an empty list of secondary types. To add a
     * type, copy a block and list one get call per constructor parameter, in constructor order; a
     * dependency with no binding fails only when the lambda runs, not at registration.
     */
    override fun registerModules(appModule: Module) {
        // AuthRepository depends only on AuthApi, so it can be created without any local store
        // being bound.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), AuthRepository::class, null, { AuthRepository(get(AuthApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ProfileRemote::class, null, { ProfileRemote(get(ProfileApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // NewsRepository is the news binding that combines the network API with the NewsDataSource
        // store. Both must be bound for it to be created.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), NewsRepository::class, null, { NewsRepository(get(NewsApi::class, null, null), get(NewsDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), AnnouncementRepository::class, null, { AnnouncementRepository(get(AnnouncementApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // SessionStore is needed here and by EventsRepository below. RemoteDataSource is only needed here.
        // A change to SessionStore therefore reaches both chat and events.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ChatRepository::class, null, { ChatRepository(get(ChatApi::class, null, null), get(RemoteDataSource::class, null, null), get(SessionStore::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IssuesRemote::class, null, { IssuesRemote(get(ReportApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // PaymentsRepository and IndicationPager receive the same ElectricityPaymentDataSource
        // singleton. Anything either one keeps in that source is visible to the other.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), PaymentsRepository::class, null, { PaymentsRepository(get(PaymentsApi::class, null, null), get(ElectricityPaymentDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), FeedbackRemote::class, null, { FeedbackRemote(get(FeedbackApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // AddressRepository pairs AddressApi with ItemSource. A missing ItemSource binding breaks
        // address lookups as well.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), AddressRepository::class, null, { AddressRepository(get(AddressApi::class, null, null), get(ItemSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), PollsRepository::class, null, { PollsRepository(get(PollApi::class, null, null), get(PollDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), NeighborsRemote::class, null, { NeighborsRemote(get(NeighborsApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), InformationRemote::class, null, { InformationRemote(get(InfoApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ServicesRemote::class, null, { ServicesRemote(get(ServicesApi::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // Unlike every other entry, the creation function is ClientFactory rather than an inline
        // lambda. RatingRemote's dependencies are therefore chosen there, not in this file.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), RatingRemote::class, null, ClientFactory, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // IndicationRepository needs three bindings: CounterRepository, EdgeDaysRule and rb.e0_2.
        // Each must be resolvable when the repository is first requested.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IndicationRepository::class, null, { IndicationRepository(get(CounterRepository::class, null, null), get(EdgeDaysRule::class, null, null), get(rb.e0_2::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IndicationLocalRepository::class, null, { IndicationLocalRepository(get(AddressErrorRepository::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // IndicationPager is bound as a single instance. Every caller therefore shares one pager
        // and whatever position or loaded pages it keeps.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), IndicationPager::class, null, { IndicationPager(get(ElectricityPaymentDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), EventsRepository::class, null, { EventsRepository(get(SessionStore::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // Because the kind is Factory, each request creates a new pager. Its
        // NotificationRepository and ChatRepository are still the shared singletons, so two pagers
        // can affect each other only through those objects. Its options call also takes one
        // argument where the others take two.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ChatMessagesPager::class, null, { ChatMessagesPager(get(NotificationRepository::class, null, null), get(ChatRepository::class, null, null), get(zb.e_2::class, null, null)) }, Kind.Factory, emptyList(), appModule.e(false))
        )
        // This is app.remote.NotificationRepository, backed by LocalDataSource. It is a different
        // type from notification.NotificationRepository, which is imported under the alias
        // ReportLocalSource so the two simple names do not clash.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), NotificationRepository::class, null, { NotificationRepository(get(LocalDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), CatalogLocal::class, null, { CatalogLocal(get(CatalogDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // ReminderRepository reads through ItemDataSource, which is a separate binding from the
        // ItemSource used by AddressRepository.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ReminderRepository::class, null, { ReminderRepository(get(ItemDataSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
        // ReportRepository is given the aliased notification.NotificationRepository, not the
        // app.remote one bound above. Swapping the alias for the plain name would hand it the
        // wrong class.
        xa.b_2.a(
            appModule.a(),
            BeanDefinition(appModule.b(), ReportRepository::class, null, { ReportRepository(get(ReportLocalSource::class, null, null)) }, Kind.Single, emptyList(), appModule.e(false, false))
        )
    }
}
