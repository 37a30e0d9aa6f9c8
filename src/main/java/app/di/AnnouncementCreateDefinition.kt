/*
 * Builds an AnnouncementViewModel whose first three constructor arguments come from positional
 * parameters 0 to 2, and whose remaining six come from the Scope.
 */
package app.di

import announcement2.AnnouncementViewModel
import app.di.parameters.ParametersHolder
import app.di.scope.Scope

object AnnouncementCreateDefinition {
    /**
     * The parameter types are inferred from the constructor, so callers must pass values in the
     * constructor's order.
     */
    val definition: Scope.(ParametersHolder) -> AnnouncementViewModel = {
        AnnouncementViewModel(
            it.get(0),
            it.get(1),
            it.get(2),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
