package app.di

import fetch.KeyedFetcher
import promo.PromoCodeViewModel
import userinfo.GetUserInfoUseCase

object PromoCodeViewModelDefinition : Function2<bb.a_2, ya.a_2, PromoCodeViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): PromoCodeViewModel {
        // serviceInfoDto is typed as String at index 0, so callers pass a String there, not an
        // object.
        return PromoCodeViewModel(parametersHolder.b<String>(0), scope.g(GetUserInfoUseCase::class, null, null), scope.g(KeyedFetcher::class, null, null))
    }
}
