package app.di

import android.app.Application
import app.issues2.ProfileInteractor as ProfileViewModel
import avatar.AvatarViewModel

object AvatarViewModelDefinition : Function2<bb.a_2, ya.a_2, AvatarViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): AvatarViewModel {
        // Only Application and ProfileViewModel are needed; no values come from the caller.
        return AvatarViewModel(scope.g(Application::class, null, null), scope.g(ProfileViewModel::class, null, null))
    }
}
