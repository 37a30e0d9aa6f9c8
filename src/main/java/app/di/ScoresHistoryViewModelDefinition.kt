/*
 * Creates ScoresHistoryViewModel from the ItemListFetcher in the Koin scope; it reads no
 * parameters and, being internal, is visible only within its module.
 */
package app.di

import app.loyalty.history.ScoresHistoryViewModel
import fetch.ItemListFetcher
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ScoresHistoryViewModelDefinition : Function2<Scope, DefinitionParameters, ScoresHistoryViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): ScoresHistoryViewModel {
        return ScoresHistoryViewModel(scope.get(ItemListFetcher::class, null, null))
    }
}
