/*
 * Registers the app's dependency definitions for Koin. defineComponents appends BeanDefinition
 * entries to the builder's definitions collection, each in the builder's root scope with no
 * qualifier and no secondary types. The first fifteen entries are singletons, made once on first
 * request and then reused; every later addDefinition call in this method registers a factory, made
 * anew on each request. Each entry pairs the class it is looked up by with a definition object, or
 * with a lambda whose get() calls resolve constructor arguments only when an instance is built.
 * Two builder extensions then add their own entries, and one last factory follows them.
 */
package app.di

import app.addresses.CheckAddressesUseCase
import app.addresses.GeoService
import app.address.GetAddressByUnomUseCase
import app.bookmarks.BookmarkRepository
import definition.BeanDefinition
import definition.DefinitionKind
import fetch.DetailFetcher
import fetch.ItemFetcher
import fetch.ItemListFetcher
import fetch.KeyedFetcher
import fetch.SummaryFetcher
import app.indications.AddIndicationsUseCase
import app.indications.GetBalanceUseCase
import domain.GetCountersInfoInteractor
import app.indications.GetLastIndicationUseCase
import domain.AddIndicationUseCase
import indications.GetCounterUseCase
import indications.GetElectricityUseCase
import indications.GetCountersUseCase
import app.issues2.AddressInteractor
import app.issues2.AnnouncementsInteractor
import app.issues2.BlacklistController
import app.issues2.FeedbackInteractor
import app.issues2.HomeScreenLoader
import app.issues2.InformationLoader
import app.issues2.IssuesInteractor
import app.issues2.NeighborUseCase
import app.issues2.NewsUseCase
import app.issues2.OAuthViewModel
import app.issues2.PaymentsUseCase
import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.issues2.RatingUseCase
import app.issues2.ServiceInteractor
import app.definition.ModuleBuilder
import modules.addDefinition
import neighbors.BatchMessageSource
import app.neighbors.ApiServices
import app.neighbors.CacheNotificationUseCase
import app.neighbors.ChatListSource
import app.neighbors.CheckUserBlockedUseCase
import app.neighbors.ComplaintSender
import app.neighbors.CountScheduledMessagesUseCase
import app.neighbors.DeleteMessageUseCase
import app.neighbors.GetCachedNotifications
import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetComplaintReasonsUseCase
import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.ApiChat
import app.neighbors.GetOrCreateRoomUseCase
import app.neighbors.GetRoomByIdUseCase
import app.neighbors.InsertMessagesUseCase
import app.neighbors.MessageRepository
import app.neighbors.MessageSender
import app.neighbors.MessageSender2
import neighbors.NeighborErrorHandler
import app.neighbors.NotificationsRemover
import app.neighbors.PendingCoordinatorSource
import app.neighbors.PendingSyncCoordinator
import app.neighbors.BatchMessageSaver
import app.neighbors.ChatSyncAdapter
import app.neighbors.DeleteMessageUseCaseImpl
import app.neighbors.ReadRoomUseCaseImpl
import app.neighbors.PendingMessageRepository
import neighbors.PendingRoomsUseCase
import app.neighbors.ReadRoomUseCase
import app.neighbors.RetrySendMessageUseCase
import app.neighbors.RoomCreator
import neighbors.RoomMessagesUseCase
import app.neighbors.RoomsLoaderSource
import neighbors.RoomsUseCase
import app.neighbors.registerChatModule
import payments2.GetPaymentUrlUseCase
import payments2.PaymentUseCase
import app.polls.PollDetailsLoader
import app.polls.PollResultsLoader
import app.polls.PollsLoader
import address3.ProfileAddressFlowUseCase
import address3.ProfileAddressUseCase
import saver.di.registerFactories
import userinfo.GetUserInfoUseCase
import usecases.ApiIssues
import fetch.ScheduleSourceImpl
import fetch.SchoolSourceImpl
import fetch.AttachmentSourceImpl
import fetch.LessonsSourceImpl

/**
 * Registration-only module. Every entry hands its type to the definition object of this package
 * that builds it (or to a lambda passing one get() per constructor argument). Five chat entries
 * call their type's own create(it) instead, which builds through the running Koin.
 */
object AppModule : ModuleProvider {
    /**
     * Only records definitions: no constructor or definition object runs during this call. The
     * get() calls inside the lambdas are evaluated only when an instance is built. So an
     * argument's definition may come further down, from the two extension calls, or from another
     * module, provided it is loaded by the time the class is first requested. If it is not, that
     * later request fails, not this method.
     */
    override fun defineComponents(appModule: ModuleBuilder) {
        // Singletons: options built with override = false, createdAtStart = false.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), OAuthViewModel::class, null, SessionAggregateFactory, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // ProfileViewModel is an import alias, so the key recorded here is
        // app.issues2.ProfileInteractor. Code asking for ProfileInteractor receives this
        // singleton, built by the ProfileViewModelFactory object.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ProfileViewModel::class, null, ProfileViewModelFactory, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // get() infers each argument's type from NewsUseCase's constructor parameters, so the
        // lambda must call it once per parameter, in the constructor's order. Adding a parameter
        // to NewsUseCase means adding a get() here.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NewsUseCase::class, null, { NewsUseCase(get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), AnnouncementsInteractor::class, null, AnnouncementsInteractorFactory, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // A singleton keeps the three instances it receives for as long as it lives. Any
        // factory-kind argument is therefore made once for BlacklistController and never replaced.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), BlacklistController::class, null, { BlacklistController(get(), get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // Lookup goes by the key class only. Callers ask for IssuesInteractor and get whatever the
        // QueryFactory object returns, with no qualifier to tell it apart from any other
        // IssuesInteractor definition.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), IssuesInteractor::class, null, QueryFactory, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // PaymentsUseCase here (package app.issues2) is a different key from PaymentUseCase
        // further down (package payments2). The former is shared; the latter is rebuilt on every
        // request.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PaymentsUseCase::class, null, PairSingleFactory, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), FeedbackInteractor::class, null, FeedbackInteractorFactory, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollsUseCase::class, null, PollsUseCaseFactory, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), AddressInteractor::class, null, { AddressInteractor(get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NeighborUseCase::class, null, { NeighborUseCase(get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), InformationLoader::class, null, { InformationLoader(get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ServiceInteractor::class, null, { ServiceInteractor(get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // HomeScreenLoader draws five arguments, and all five are resolved before its constructor
        // runs. If any one cannot be resolved, no instance is made, and the first request for this
        // singleton is where that shows up.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), HomeScreenLoader::class, null, { HomeScreenLoader(get(), get(), get(), get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // RatingUseCase closes the singleton group. Moving an entry across the boundary means
        // changing both its DefinitionKind and its makeOptions call, since the two are set
        // independently in each entry.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RatingUseCase::class, null, { RatingUseCase(get(), get()) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )

        // Factories: options built with override = false and the default createdAtStart.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ProfileAddressUseCase::class, null, { ProfileAddressUseCase(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // As a factory, each request for ProfileAddressFlowUseCase runs the lambda again, so no
        // two consumers share an instance. The one argument it resolves may still be a shared
        // singleton.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ProfileAddressFlowUseCase::class, null, { ProfileAddressFlowUseCase(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )

        // AddIndicationUseCase (package domain) and AddIndicationsUseCase further down (package
        // app.indications) are separate keys with separate definition objects. Asking for one
        // never returns the other.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), AddIndicationUseCase::class, null, SaveIndicationsUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetBalanceUseCase::class, null, GetBalanceUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // GetElectricityUseCase is found under its own class but built by the
        // LoadIndicationsUseCaseFactory object. Changing which object builds it means editing this
        // pairing only, not the callers.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetElectricityUseCase::class, null, LoadIndicationsUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetCountersInfoInteractor::class, null, ReadIndicationsUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // GetCounterUseCase here and GetCountersUseCase two entries on are distinct keys. The
        // first is built by IndicationHistoryUseCaseFactory, the second by
        // IndicationValidatorUseCaseFactory.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetCounterUseCase::class, null, IndicationHistoryUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetLastIndicationUseCase::class, null, GetLastIndicationUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetCountersUseCase::class, null, IndicationValidatorUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), AddIndicationsUseCase::class, null, AddIndicationsUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetPaymentUrlUseCase::class, null, GetPaymentUrlUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // PaymentUseCase and GetPaymentUrlUseCase both come from package payments2 and are rebuilt
        // on every request, unlike the shared PaymentsUseCase singleton above.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PaymentUseCase::class, null, PaymentUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollResultsLoader::class, null, PollResultsLoaderFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // The three poll loaders are factories while PollsUseCase above is a singleton, so a
        // loader requested twice yields two separate objects.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollsLoader::class, null, PollsLoaderFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollDetailsLoader::class, null, PollDetailsLoaderFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // GeoService is built by the EntryFactory object each time it is requested. It is
        // registered without a qualifier, so callers ask for it by class alone.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GeoService::class, null, EntryFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // ItemFetcher comes from the ItemFetcherFactory object. The four fetch keys below are each
        // bound to a concrete class inside a lambda instead.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ItemFetcher::class, null, ItemFetcherFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // The key is the DetailFetcher type while the object built is ScheduleSourceImpl. With an
        // empty secondary-types list, only DetailFetcher is registered, so a request for
        // ScheduleSourceImpl by its own class finds no definition here.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), DetailFetcher::class, null, { ScheduleSourceImpl(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), SummaryFetcher::class, null, { SchoolSourceImpl(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // KeyedFetcher resolves to a new AttachmentSourceImpl each time, its single constructor
        // argument taken from get() by its declared type.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), KeyedFetcher::class, null, { AttachmentSourceImpl(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // Same key-to-implementation pattern as the entries above: ItemListFetcher is answered by
        // LessonsSourceImpl. Swapping the implementation only means changing this lambda, while
        // callers keep asking for ItemListFetcher.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ItemListFetcher::class, null, { LessonsSourceImpl(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // GetUserInfoUseCase takes two resolved arguments and is rebuilt per request.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetUserInfoUseCase::class, null, { GetUserInfoUseCase(get(), get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CheckAddressesUseCase::class, null, AdapterFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), BookmarkRepository::class, null, BookmarkRepositoryFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // GetCachedNotifications here and CacheNotificationUseCase near the end are separate keys,
        // each built by its own definition object.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetCachedNotifications::class, null, SyncStateFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ReadRoomUseCase::class, null, ReadRoomUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NotificationsRemover::class, null, WrapperFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // MessageSender and MessageSender2 are separate keys with separate definition objects. A
        // request for one never yields the other type.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), MessageSender::class, null, MessageSenderFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomsLoaderSource::class, null, RoomsLoaderSourceFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // `it` is the lambda's one argument, the parameters given to the resolving get() call,
        // forwarded unchanged to PendingRoomsUseCase.create. The same form appears for
        // RoomsUseCase, RoomMessagesUseCase, BatchMessageSource and NeighborErrorHandler below.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PendingRoomsUseCase::class, null, { PendingRoomsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PendingMessageRepository::class, null, PendingMessageRepositoryFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomsUseCase::class, null, { RoomsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ChatListSource::class, null, ChatListSourceFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), MessageSender2::class, null, MessageSender2Factory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // InsertMessagesUseCase is answered by a BatchMessageSaver built from one resolved
        // argument. Only the InsertMessagesUseCase key finds it.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), InsertMessagesUseCase::class, null, { BatchMessageSaver(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetRoomByIdUseCase::class, null, HandlerFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), MessageRepository::class, null, MessageRepositoryFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // RoomMessagesUseCase.create receives the same parameters object the caller passed, so
        // parameters given with get() for this key reach create rather than being dropped by the
        // lambda.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomMessagesUseCase::class, null, { RoomMessagesUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetChatsEventsUseCase::class, null, GetChatsEventsUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), BatchMessageSource::class, null, { BatchMessageSource.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // PendingCoordinatorSource is answered by PendingSyncCoordinator with two resolved
        // arguments. Each request makes a new coordinator, so consumers holding one each do not
        // share its state.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PendingCoordinatorSource::class, null, { PendingSyncCoordinator(get(), get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // CountScheduledMessagesUseCase resolves to a ChatSyncAdapter. The key is the use-case
        // type, and the adapter class itself has no entry here.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CountScheduledMessagesUseCase::class, null, { ChatSyncAdapter(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetComplaintReasonsUseCase::class, null, { GetComplaintReasonsUseCase(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // DeleteMessageUseCase resolves to DeleteMessageUseCaseImpl with two arguments, taken in
        // the order of that class's constructor.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), DeleteMessageUseCase::class, null, { DeleteMessageUseCaseImpl(get(), get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ComplaintSender::class, null, { ComplaintSender(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // The RoomCreator key produces a ReadRoomUseCaseImpl. This is separate from the
        // ReadRoomUseCase key above, whose instance comes from ReadRoomUseCaseFactory, so the two
        // requests never return the same object.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomCreator::class, null, { ReadRoomUseCaseImpl(get()) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CheckUserBlockedUseCase::class, null, CheckUserBlockedUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetConnectionStatusUseCase::class, null, GetConnectionStatusUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RetrySendMessageUseCase::class, null, RetrySendMessageUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // The chat socket connection the root view model opens.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ApiChat::class, null, ApiChatFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // Leaving chat rooms (RoomsViewModel's deleteRoom).
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ApiServices::class, null, ApiServicesFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // Clearing the chat messages kept on the device (ClearSentMessagesWorker).
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ApiIssues::class, null, PendingSyncFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CacheNotificationUseCase::class, null, CacheNotificationUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetOrCreateRoomUseCase::class, null, GetOrCreateRoomUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // NeighborErrorHandler comes from package neighbors, not app.neighbors. Its create(it) is
        // the last of the forwarding entries, and like them it is rebuilt on every request.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NeighborErrorHandler::class, null, { NeighborErrorHandler.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )

        // Runs after every addDefinition call above and adds its own entries to the same builder.
        // Which classes it adds, and whether any repeat a key registered above, is decided inside
        // registerChatModule.
        appModule.registerChatModule()
        // Same builder, called after the chat registrations. Since get() calls run only when
        // instances are built, neither extension needs the other's entries to exist yet.
        appModule.registerFactories()

        // Registered last, after both extension calls. Like every entry here, its definition
        // object runs only when a GetAddressByUnomUseCase is requested, so its place in the list
        // does not limit what it can resolve.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetAddressByUnomUseCase::class, null, GetAddressByUnomUseCaseFactory, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
    }
}
