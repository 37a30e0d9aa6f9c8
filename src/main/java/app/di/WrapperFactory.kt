/*
 * Holds two definition functions: NotificationsRemoverImpl built for NotificationsRemover from a
 * scope-resolved notificationStorage, and a NicknameViewModel built around a looked-up
 * ProfileViewModel.
 */
package app.di

import app.neighbors.NotificationsRemover
import app.neighbors.NotificationsRemoverImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import app.nickname.NicknameViewModel
import app.issues2.ProfileInteractor as ProfileViewModel

internal object WrapperFactory: Function2<Scope, DefinitionParameters, NotificationsRemover> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): NotificationsRemover = NotificationsRemoverImpl(
        notificationStorage = p1.get(),
    )
}

/**
 * ProfileViewModel here is the import alias of app.issues2.ProfileInteractor, so this lookup needs
 * that interactor defined, unqualified, in the scope.
 */
internal val StatusFactory: (Scope, DefinitionParameters) -> NicknameViewModel = { scope, _ ->
    NicknameViewModel(
        scope.get(ProfileViewModel::class, null, null),
    )
}
