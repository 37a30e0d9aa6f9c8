package app.di

import android.content.Context
import model.StringResolver
import app.issues2.FeedbackInteractor
import feedback.SubmissionViewModel
import userinfo.GetUserInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SubmissionViewModelDefinition : Function2<Scope, DefinitionParameters, SubmissionViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): SubmissionViewModel {
        // Uses the same scope dependencies as FeedbackViewModel minus AddressInteractor. Callers
        // supply nothing through parametersHolder.
        return SubmissionViewModel(scope.g(Context::class, null, null), scope.g(FeedbackInteractor::class, null, null), scope.g(StringResolver::class, null, null), scope.g(GetUserInfoUseCase::class, null, null))
    }
}
