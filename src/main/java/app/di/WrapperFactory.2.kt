package app.di

import app.nickname.NicknameViewModel
import app.issues2.ProfileViewModel

/**
 * Receives ProfileViewModel, the type also passed to MainViewModel in PairFactory.
 */
internal val StatusFactory: (bb.a_2, ya.a_2) -> NicknameViewModel = { scope, _ ->
    NicknameViewModel(
        scope.g(ProfileViewModel::class, null, null),
    )
}
