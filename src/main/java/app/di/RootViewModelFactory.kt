package app.di

import app.addresses.CheckAddressesUseCase
import app.push.ApplicationSettings
import app.push.PushTokenManager
import config.ConfigRepository
import app.issues2.ProfileInteractor as ProfileViewModel
import neighbors.ChatListSource
import neighbors.ChatRoomsStore
import app.neighbors.GetChatsEventsUseCase
import app.neighbors.UnreadCounter
import ru.telralor.ed.app.ui.root.RootViewModel

internal object RootViewModelFactory : Function2<bb.a_2, ya.a_2, RootViewModel> {
    /**
     * The second argument is unused. The root view model is built only from scope lookups, with a
     * new instance on each call.
     */
    override fun invoke(scope: bb.a_2, it: ya.a_2): RootViewModel {
        // Other factories also ask scope for ProfileViewModel, CheckAddressesUseCase and
        // GetChatsEventsUseCase. Whether they get the same instances depends on how scope provides
        // them.
        return RootViewModel(
            profileViewModel = scope.g(ProfileViewModel::class, null, null),
            checkAddressesUseCase = scope.g(CheckAddressesUseCase::class, null, null),
            pushTokenManager = scope.g(PushTokenManager::class, null, null),
            configRepository = scope.g(ConfigRepository::class, null, null),
            getChatsEventsUseCase = scope.g(GetChatsEventsUseCase::class, null, null),
            chatListSource = scope.g(ChatListSource::class, null, null),
            chatRoomsStore = scope.g(ChatRoomsStore::class, null, null),
            unreadCounter = scope.g(UnreadCounter::class, null, null),
            applicationSettings = scope.g(ApplicationSettings::class, null, null)
        )
    }
}
