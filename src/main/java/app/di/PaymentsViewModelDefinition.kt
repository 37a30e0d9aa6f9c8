package app.di

import android.app.Application
import app.issues2.AddressInteractor
import app.issues2.PaymentsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.filter.period.FilterPeriodBorders
import payments3.PaymentsViewModel

object PaymentsViewModelDefinition : Function2<bb.a_2, ya.a_2, PaymentsViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): PaymentsViewModel {
        // FilterPeriodBorders comes from scope, not from parametersHolder, so callers cannot pass
        // their own period borders through this definition.
        return PaymentsViewModel(paymentsUseCase = scope.g(PaymentsUseCase::class, null, null), addressInteractor = scope.g(AddressInteractor::class, null, null), application = scope.g(Application::class, null, null), filterPeriodBorders = scope.g(FilterPeriodBorders::class, null, null), profileModel = scope.g(ProfileViewModel::class, null, null))
    }
}
