package app.di

import android.app.Application
import app.issues2.AddressInteractor
import app.issues2.PaymentsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import payments3.PaymentsViewModel

object PaymentsViewModelDefinition : Function2<bb.a_2, ya.a_2, PaymentsViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): PaymentsViewModel {
        // Every argument comes from scope; callers pass nothing through parametersHolder.
        return PaymentsViewModel(paymentsUseCase = scope.g(PaymentsUseCase::class, null, null), addressInteractor = scope.g(AddressInteractor::class, null, null), application = scope.g(Application::class, null, null), profileInteractor = scope.g(ProfileViewModel::class, null, null))
    }
}
