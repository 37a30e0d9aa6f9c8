/*
 * Builds the IssuesViewModel from scope-resolved dependencies only: IssuesInteractor,
 * AddressInteractor, the Application and ProfileInteractor, which is imported under the alias
 * ProfileViewModel, so that name here does not refer to a view model class.
 */
package app.di

import android.app.Application
import app.issues2.AddressInteractor
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.issues3.IssuesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationFactory : Function2<Scope, DefinitionParameters, IssuesViewModel> {
    override fun invoke(scope: Scope, it: DefinitionParameters): IssuesViewModel {
        return IssuesViewModel(
            scope.get(IssuesInteractor::class, null, null),
            scope.get(AddressInteractor::class, null, null),
            scope.get(Application::class, null, null),
            scope.get(ProfileViewModel::class, null, null)
        )
    }
}
