package app.di

import profile.ProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConfigFactory : Function2<Scope, DefinitionParameters, ProfileViewModel> {
    override fun invoke(scope: Scope, it: DefinitionParameters): ProfileViewModel {
        // ProfileInteractor is fully qualified because the imported ProfileViewModel is the profile
        // class built here.
        return ProfileViewModel(
            scope.get(app.issues2.ProfileInteractor::class, null, null)
        )
    }
}
