/*
 * Builds ScoresViewModel from three fetchers resolved from the scope, item, summary and detail,
 * passed positionally in that order; definition parameters are ignored.
 */
package app.di

import fetch.DetailFetcher
import fetch.ItemFetcher
import fetch.SummaryFetcher
import scores.ScoresViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ScoresViewModelDefinition : Function2<Scope, DefinitionParameters, ScoresViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ScoresViewModel {
        return ScoresViewModel(scope.get(ItemFetcher::class, null, null), scope.get(SummaryFetcher::class, null, null), scope.get(DetailFetcher::class, null, null))
    }
}
