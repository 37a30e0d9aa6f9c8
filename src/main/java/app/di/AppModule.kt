package app.di

import address.CheckAddressesUseCase
import address.GeoService
import address.GetAddressByUnomUseCase
import bookmarks.BookmarkRepository
import definition.BeanDefinition
import definition.DefinitionKind
import devices.DeviceUseCase
import fetch.DetailFetcher
import fetch.ItemFetcher
import fetch.ItemListFetcher
import fetch.KeyedFetcher
import fetch.SummaryFetcher
import indications.AddIndicationsUseCase
import indications.GetBalanceUseCase
import indications.GetIndicationsUseCase
import indications.GetLastIndicationUseCase
import indications.IndicationDetailsUseCase
import indications.IndicationStatsUseCase
import indications.IndicationsListUseCase
import indications.IndicationsStatusUseCase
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
import app.issues2.ProfileViewModel
import app.issues2.RatingUseCase
import app.issues2.ServiceInteractor
import app.definition.ModuleBuilder
import modules.addDefinition
import neighbors.BatchMessageSource
import app.neighbors.CacheNotificationUseCase
import neighbors.ChatListSource
import app.neighbors.CheckUserBlockedUseCase
import app.neighbors.ComplaintSender
import app.neighbors.CountScheduledMessagesUseCase
import app.neighbors.DeleteMessageUseCase
import app.neighbors.GetCachedNotifications
import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetComplaintReasonsUseCase
import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.GetOrCreateRoomUseCase
import app.neighbors.GetRoomByIdUseCase
import app.neighbors.InsertMessagesUseCase
import app.neighbors.MessageRepository
import neighbors.MessageSender
import app.neighbors.MessageSender2
import neighbors.NeighborErrorHandler
import app.neighbors.NotificationsRemover
import neighbors.PendingCoordinatorSource
import app.neighbors.PendingMessageRepository
import neighbors.PendingRoomsUseCase
import app.neighbors.ReadRoomUseCase
import app.neighbors.RetrySendMessageUseCase
import app.neighbors.RoomCreator
import neighbors.RoomMessagesUseCase
import neighbors.RoomsLoaderSource
import neighbors.RoomsUseCase
import neighbors.registerChatModule
import payments2.GetPaymentUrlUseCase
import payments2.PaymentUseCase
import app.polls.PollDetailsLoader
import app.polls.PollResultsLoader
import app.polls.PollsLoader
import address3.ProfileAddressFlowUseCase
import address3.ProfileAddressUseCase
import saver.di.SaverModule
import support.SupportInteractor
import support.SupportUseCase
import user.GetUserInfoUseCase

/**
 * Registration-only module. Every entry passes its resolver argument straight to that type's own
 * create, so each type's dependencies are decided in its create function, not here.
 */
object AppModule : ModuleProvider {
    /**
     * Entries are added to appModule.definitions() one at a time, in the order written, all
     * against appModule.rootScope(). None of the lambdas captures anything from this function, so
     * appModule reaches a definition only through the scope and options passed in explicitly.
     */
    override fun defineComponents(appModule: ModuleBuilder) {
        // Singletons: options built with override = false, createdAtStart = false.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), OAuthViewModel::class, null, { OAuthViewModel.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // Both view models are in the Single group with the interactors. Moving either to the
        // Factory group also means switching its makeOptions call from two arguments to one.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ProfileViewModel::class, null, { ProfileViewModel.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NewsUseCase::class, null, { NewsUseCase.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), AnnouncementsInteractor::class, null, { AnnouncementsInteractor.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), BlacklistController::class, null, { BlacklistController.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), IssuesInteractor::class, null, { IssuesInteractor.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PaymentsUseCase::class, null, { PaymentsUseCase.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), FeedbackInteractor::class, null, { FeedbackInteractor.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollsUseCase::class, null, { PollsUseCase.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), AddressInteractor::class, null, { AddressInteractor.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NeighborUseCase::class, null, { NeighborUseCase.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), InformationLoader::class, null, { InformationLoader.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ServiceInteractor::class, null, { ServiceInteractor.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), HomeScreenLoader::class, null, { HomeScreenLoader.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )
        // Kind and options travel together: every Single entry passes (false, false) and every
        // Factory entry passes only false. Keep the pair matched when moving an entry between
        // groups.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RatingUseCase::class, null, { RatingUseCase.create(it) }, DefinitionKind.Single, emptyList(), appModule.makeOptions(false, false))
        )

        // Factories: options built with override = false and the default createdAtStart.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ProfileAddressUseCase::class, null, { ProfileAddressUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // The one-argument makeOptions leaves the second option to whatever makeOptions supplies.
        // Changing that default therefore affects every Factory entry in this module and none of
        // the Single ones.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ProfileAddressFlowUseCase::class, null, { ProfileAddressFlowUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )

        // Every entry passes the same null and the same emptyList(), so the only things that tell
        // one entry from another are the class, the create call and the kind. Each class appears
        // once in this module.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), IndicationDetailsUseCase::class, null, { IndicationDetailsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetBalanceUseCase::class, null, { GetBalanceUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), IndicationsListUseCase::class, null, { IndicationsListUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetIndicationsUseCase::class, null, { GetIndicationsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), IndicationStatsUseCase::class, null, { IndicationStatsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetLastIndicationUseCase::class, null, { GetLastIndicationUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), IndicationsStatusUseCase::class, null, { IndicationsStatusUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), AddIndicationsUseCase::class, null, { AddIndicationsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetPaymentUrlUseCase::class, null, { GetPaymentUrlUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PaymentUseCase::class, null, { PaymentUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollResultsLoader::class, null, { PollResultsLoader.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollsLoader::class, null, { PollsLoader.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PollDetailsLoader::class, null, { PollDetailsLoader.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GeoService::class, null, { GeoService.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), DeviceUseCase::class, null, { DeviceUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // Each fetcher is registered under its own concrete class with an empty list argument.
        // Nothing here ties the fetchers to a common type, so each must be requested by its own
        // class.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ItemFetcher::class, null, { ItemFetcher.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), DetailFetcher::class, null, { DetailFetcher.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), SummaryFetcher::class, null, { SummaryFetcher.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), KeyedFetcher::class, null, { KeyedFetcher.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ItemListFetcher::class, null, { ItemListFetcher.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetUserInfoUseCase::class, null, { GetUserInfoUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), SupportUseCase::class, null, { SupportUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), SupportInteractor::class, null, { SupportInteractor.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CheckAddressesUseCase::class, null, { CheckAddressesUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), BookmarkRepository::class, null, { BookmarkRepository.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetCachedNotifications::class, null, { GetCachedNotifications.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ReadRoomUseCase::class, null, { ReadRoomUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NotificationsRemover::class, null, { NotificationsRemover.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // This MessageSender is imported from the neighbors package, while MessageSender2 and most
        // of the other chat types come from app.neighbors. The import, not the name, decides which
        // class this entry registers.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), MessageSender::class, null, { MessageSender.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomsLoaderSource::class, null, { RoomsLoaderSource.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PendingRoomsUseCase::class, null, { PendingRoomsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PendingMessageRepository::class, null, { PendingMessageRepository.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomsUseCase::class, null, { RoomsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ChatListSource::class, null, { ChatListSource.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        // MessageSender2 is a separate class from MessageSender above, so the two entries sit side
        // by side rather than one replacing the other.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), MessageSender2::class, null, { MessageSender2.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), InsertMessagesUseCase::class, null, { InsertMessagesUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetRoomByIdUseCase::class, null, { GetRoomByIdUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), MessageRepository::class, null, { MessageRepository.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomMessagesUseCase::class, null, { RoomMessagesUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetChatsEventsUseCase::class, null, { GetChatsEventsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), BatchMessageSource::class, null, { BatchMessageSource.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), PendingCoordinatorSource::class, null, { PendingCoordinatorSource.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CountScheduledMessagesUseCase::class, null, { CountScheduledMessagesUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetComplaintReasonsUseCase::class, null, { GetComplaintReasonsUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), DeleteMessageUseCase::class, null, { DeleteMessageUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), ComplaintSender::class, null, { ComplaintSender.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RoomCreator::class, null, { RoomCreator.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CheckUserBlockedUseCase::class, null, { CheckUserBlockedUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetConnectionStatusUseCase::class, null, { GetConnectionStatusUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), RetrySendMessageUseCase::class, null, { RetrySendMessageUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), CacheNotificationUseCase::class, null, { CacheNotificationUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetOrCreateRoomUseCase::class, null, { GetOrCreateRoomUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), NeighborErrorHandler::class, null, { NeighborErrorHandler.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )

        // These two calls run after every definition above and before GetAddressByUnomUseCase.
        // Anything they add to appModule falls between those in the order of definitions(), so
        // moving an entry across them changes that order.
        appModule.registerChatModule()
        // SaverModule is handed this same builder rather than a fresh one. Whatever it registers
        // goes into this module's definitions and root scope.
        SaverModule.registerFactories(appModule)

        // This is the only entry after the two register calls. Keep it below them if it must come
        // after whatever they add.
        addDefinition(
            appModule.definitions(),
            BeanDefinition(appModule.rootScope(), GetAddressByUnomUseCase::class, null, { GetAddressByUnomUseCase.create(it) }, DefinitionKind.Factory, emptyList(), appModule.makeOptions(false))
        )
    }
}
