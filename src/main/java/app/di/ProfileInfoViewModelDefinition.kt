/*
 * Supplies ProfileInfoViewModel with the ProfileInteractor from the scope, referred to through the
 * ProfileViewModel import alias; no definition parameters are used.
 */
package app.di

import app.issues2.ProfileInteractor as ProfileViewModel
import profile.info.ProfileInfoViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileInfoViewModelDefinition : Function2<Scope, DefinitionParameters, ProfileInfoViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ProfileInfoViewModel {
        return ProfileInfoViewModel(scope.get(ProfileViewModel::class, null, null))
    }
}
