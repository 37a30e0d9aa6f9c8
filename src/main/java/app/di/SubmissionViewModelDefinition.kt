package app.di

import android.content.Context
import model.StringResolver
import app.issues2.FeedbackInteractor
import feedback.SubmissionViewModel
import userinfo.GetUserInfoUseCase

internal object SubmissionViewModelDefinition : Function2<bb.a_2, ya.a_2, SubmissionViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): SubmissionViewModel {
        // Uses the same scope dependencies as FeedbackViewModel minus AddressInteractor. Callers
        // supply nothing through parametersHolder.
        return SubmissionViewModel(scope.g(Context::class, null, null), scope.g(FeedbackInteractor::class, null, null), scope.g(StringResolver::class, null, null), scope.g(GetUserInfoUseCase::class, null, null))
    }
}
