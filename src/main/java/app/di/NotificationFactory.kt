package app.di

import android.app.Application
import app.issues2.AddressInteractor
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.issues3.IssuesViewModel

internal object NotificationFactory : Function2<bb.a_2, ya.a_2, IssuesViewModel> {
    override fun invoke(scope: bb.a_2, it: ya.a_2): IssuesViewModel {
        // Built from scope only; the second argument is unused. The Application instance is passed
        // as appContext.
        return IssuesViewModel(
            scope.g(IssuesInteractor::class, null, null),
            scope.g(AddressInteractor::class, null, null),
            scope.g(Application::class, null, null),
            scope.g(ProfileViewModel::class, null, null)
        )
    }
}
