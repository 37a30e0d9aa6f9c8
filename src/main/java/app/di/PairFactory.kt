/*
 * Builds a MainViewModel from the scope's HomeScreenLoader and ProfileInteractor and ignores
 * definition parameters.
 */
package app.di

import app.main.MainViewModel
import app.issues2.HomeScreenLoader
import app.issues2.ProfileInteractor as ProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ProfileViewModel here is an import alias, so the binding resolved is ProfileInteractor.
 */
internal val DateFactory: (Scope, DefinitionParameters) -> MainViewModel = { scope, _ ->
    MainViewModel(
        scope.get(HomeScreenLoader::class, null, null),
        scope.get(ProfileViewModel::class, null, null),
    )
}
