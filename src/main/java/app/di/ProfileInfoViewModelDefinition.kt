package app.di

import app.issues2.ProfileInteractor as ProfileViewModel
import profile.info.ProfileInfoViewModel

object ProfileInfoViewModelDefinition : Function2<bb.a_2, ya.a_2, ProfileInfoViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): ProfileInfoViewModel {
        // Wraps the ProfileViewModel taken from scope; no values come from parametersHolder.
        return ProfileInfoViewModel(scope.g(ProfileViewModel::class, null, null))
    }
}
