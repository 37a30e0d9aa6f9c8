/*
 * Creates RootViewModel from a PushTokenManager and an ApiChat resolved from the scope, passing
 * both as named arguments, so the ApiChat instance becomes the chatRoomsStore argument; caller
 * parameters are unused.
 */
package app.di

import app.neighbors.ApiChat
import app.push.PushTokenManager
import ru.telralor.ed.app.ui.root.RootViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RootViewModelFactory : Function2<Scope, DefinitionParameters, RootViewModel> {
    override fun invoke(scope: Scope, it: DefinitionParameters): RootViewModel {
        return RootViewModel(
            pushTokenManager = scope.get(PushTokenManager::class, null, null),
            chatRoomsStore = scope.get(ApiChat::class, null, null),
        )
    }
}
