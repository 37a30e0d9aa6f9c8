package app.di

import android.content.Context
import app.issues2.AddressInteractor
import app.issues2.FeedbackInteractor
import app.quariria.FeedbackViewModel
import model.StringResolver
import userinfo.GetUserInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackViewModelDefinition : Function2<Scope, DefinitionParameters, FeedbackViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): FeedbackViewModel {
        // Takes both Context and StringResolver from scope, with no caller values. Arguments are
        // named, so their order here does not matter.
        return FeedbackViewModel(scope.g(Context::class, null, null), scope.g(FeedbackInteractor::class, null, null), scope.g(AddressInteractor::class, null, null), scope.g(StringResolver::class, null, null), scope.g(GetUserInfoUseCase::class, null, null))
    }
}
