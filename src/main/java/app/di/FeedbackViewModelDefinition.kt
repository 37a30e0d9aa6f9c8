package app.di

import android.content.Context
import app.issues2.AddressInteractor
import app.issues2.FeedbackInteractor
import app.quariria.FeedbackViewModel
import model.StringResolver
import userinfo.GetUserInfoUseCase

object FeedbackViewModelDefinition : Function2<bb.a_2, ya.a_2, FeedbackViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): FeedbackViewModel {
        // Takes both Context and StringResolver from scope, with no caller values. Arguments are
        // named, so their order here does not matter.
        return FeedbackViewModel(scope.g(Context::class, null, null), scope.g(FeedbackInteractor::class, null, null), scope.g(AddressInteractor::class, null, null), scope.g(StringResolver::class, null, null), scope.g(GetUserInfoUseCase::class, null, null))
    }
}
