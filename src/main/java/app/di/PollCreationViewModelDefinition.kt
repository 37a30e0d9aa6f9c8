/*
 * Builds a PollCreationViewModel from two dependencies resolved from the Scope; the passed
 * parameters are not read.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import dalsania.PollCreationViewModel

object PollCreationViewModelDefinition {

    val definition: Scope.(ParametersHolder) -> PollCreationViewModel = {
        PollCreationViewModel(
            get(),
            get(),
        )
    }
}
