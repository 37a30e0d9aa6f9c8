package app.di

import app.main.MainViewModel
import app.issues2.HomeScreenLoader
import app.issues2.ProfileInteractor as ProfileViewModel

/**
 * Receives ProfileViewModel, the same type NicknameViewModel takes in WrapperFactory.
 */
internal val DateFactory: (bb.a_2, ya.a_2) -> MainViewModel = { scope, _ ->
    MainViewModel(
        scope.g(HomeScreenLoader::class, null, null),
        scope.g(ProfileViewModel::class, null, null),
    )
}
