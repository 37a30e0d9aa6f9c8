package app.di

import fetch.DetailFetcher
import fetch.ItemFetcher
import fetch.SummaryFetcher
import scores.ScoresViewModel

object ScoresViewModelDefinition : Function2<bb.a_2, ya.a_2, ScoresViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): ScoresViewModel {
        // No caller values here. All three fetchers come from scope, one per distinct fetcher
        // class.
        return ScoresViewModel(scope.g(ItemFetcher::class, null, null), scope.g(SummaryFetcher::class, null, null), scope.g(DetailFetcher::class, null, null))
    }
}
