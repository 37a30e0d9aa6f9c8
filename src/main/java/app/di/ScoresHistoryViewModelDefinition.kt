package app.di

import app.loyalty.history.ScoresHistoryViewModel
import fetch.ItemListFetcher

internal object ScoresHistoryViewModelDefinition : Function2<bb.a_2, ya.a_2, ScoresHistoryViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): ScoresHistoryViewModel {
        // Uses ItemListFetcher, unlike ScoresViewModel's ItemFetcher, though both constructors
        // name the argument itemListFetcher.
        return ScoresHistoryViewModel(scope.g(ItemListFetcher::class, null, null))
    }
}
