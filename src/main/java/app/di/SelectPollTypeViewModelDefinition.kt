/*
 * Builds a SelectPollTypeViewModel from three dependencies resolved from the Scope, ignoring any
 * passed parameters.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import polls.selecttype.SelectPollTypeViewModel

object SelectPollTypeViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> SelectPollTypeViewModel = {
        SelectPollTypeViewModel(
            get(), get(), get()
        )
    }
}
