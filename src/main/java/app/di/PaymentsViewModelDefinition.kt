/*
 * Builds PaymentsViewModel by resolving the payments use case, the address interactor, the
 * Application and the profile interactor from the Koin scope.
 */
package app.di

import android.app.Application
import app.issues2.AddressInteractor
import app.issues2.PaymentsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import payments3.PaymentsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PaymentsViewModelDefinition : Function2<Scope, DefinitionParameters, PaymentsViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): PaymentsViewModel {
        // Every argument comes from scope; callers pass nothing through parametersHolder.
        return PaymentsViewModel(paymentsUseCase = scope.get(PaymentsUseCase::class, null, null), addressInteractor = scope.get(AddressInteractor::class, null, null), application = scope.get(Application::class, null, null), profileInteractor = scope.get(ProfileViewModel::class, null, null))
    }
}
