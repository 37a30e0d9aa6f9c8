/*
 * Assembles SubmissionViewModel, an internal definition, from the Context, FeedbackInteractor,
 * StringResolver and GetUserInfoUseCase in the Koin scope.
 */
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
        // Nothing is read from parametersHolder, so the call behaves the same whether or not the
        // requester passes parameters.
        return SubmissionViewModel(scope.get(Context::class, null, null), scope.get(FeedbackInteractor::class, null, null), scope.get(StringResolver::class, null, null), scope.get(GetUserInfoUseCase::class, null, null))
    }
}
