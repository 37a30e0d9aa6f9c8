package app.di

import profile.ProfileViewModel

internal object ConfigFactory : Function2<bb.a_2, ya.a_2, ProfileViewModel> {
    override fun invoke(scope: bb.a_2, it: ya.a_2): ProfileViewModel {
        // ProfileInteractor is fully qualified because the imported ProfileViewModel is the profile
        // class built here.
        return ProfileViewModel(
            scope.g(app.issues2.ProfileInteractor::class, null, null)
        )
    }
}
