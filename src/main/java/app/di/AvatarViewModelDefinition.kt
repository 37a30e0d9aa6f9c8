/*
 * Builds AvatarViewModel from the Application and the ProfileInteractor, which is imported under
 * the alias ProfileViewModel, both taken from the scope; definition parameters are not read.
 */
package app.di

import android.app.Application
import app.issues2.ProfileInteractor as ProfileViewModel
import avatar.AvatarViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AvatarViewModelDefinition : Function2<Scope, DefinitionParameters, AvatarViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AvatarViewModel {
        return AvatarViewModel(scope.get(Application::class, null, null), scope.get(ProfileViewModel::class, null, null))
    }
}
