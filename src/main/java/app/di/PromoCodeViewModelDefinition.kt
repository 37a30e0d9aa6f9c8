/*
 * Builds PromoCodeViewModel from a String the caller must pass as parameter 0, plus the user-info
 * use case and the KeyedFetcher resolved from the scope.
 */
package app.di

import fetch.KeyedFetcher
import promo.PromoCodeViewModel
import userinfo.GetUserInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PromoCodeViewModelDefinition : Function2<Scope, DefinitionParameters, PromoCodeViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): PromoCodeViewModel {
        return PromoCodeViewModel(parametersHolder.get<String>(0), scope.get(GetUserInfoUseCase::class, null, null), scope.get(KeyedFetcher::class, null, null))
    }
}
