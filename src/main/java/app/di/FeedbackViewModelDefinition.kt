/*
 * Assembles a FeedbackViewModel from five dependencies resolved from the scope: the Android
 * Context, the feedback and address interactors, a StringResolver and the user-info use case.
 */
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
        // Each get passes no qualifier, so it takes the unnamed binding for that class and fails
        // if the scope has none.
        return FeedbackViewModel(scope.get(Context::class, null, null), scope.get(FeedbackInteractor::class, null, null), scope.get(AddressInteractor::class, null, null), scope.get(StringResolver::class, null, null), scope.get(GetUserInfoUseCase::class, null, null))
    }
}
