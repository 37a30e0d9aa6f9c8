package app.di

import app.neighbors.ApiChat
import app.push.PushTokenManager
import ru.telralor.ed.app.ui.root.RootViewModel

internal object RootViewModelFactory : Function2<bb.a_2, ya.a_2, RootViewModel> {
    /**
     * The second argument is unused. The root view model is built only from scope lookups, with a
     * new instance on each call.
     */
    override fun invoke(scope: bb.a_2, it: ya.a_2): RootViewModel {
        return RootViewModel(
            pushTokenManager = scope.g(PushTokenManager::class, null, null),
            chatRoomsStore = scope.g(ApiChat::class, null, null),
        )
    }
}
