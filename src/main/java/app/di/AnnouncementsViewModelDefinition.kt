/*
 * Builds an AnnouncementsViewModel from five dependencies resolved from the Scope; any passed
 * parameters are ignored.
 */
package app.di

import announcements.AnnouncementsViewModel
import app.di.parameters.ParametersHolder
import app.di.scope.Scope

object AnnouncementsViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> AnnouncementsViewModel = {
        AnnouncementsViewModel(
            get(), get(), get(), get(), get()
        )
    }
}
