/*
 * Builds an AnnouncementEditViewModel by reading three positional parameters and resolving the
 * other three constructor arguments from the Scope.
 */
package app.di

import announcement.AnnouncementEditViewModel
import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import ru.telralor.ed.environment.enums.AnnouncementMode

object AnnouncementAddressDefinition {
    /**
     * Callers must pass an Int at index 0, an AnnouncementMode at index 1 and an Int at index 2,
     * which fill the second to fourth constructor slots.
     */
    val definition: Scope.(ParametersHolder) -> AnnouncementEditViewModel = {
        // parameters are read before any dependency is resolved
        val announcementId = it.get<Int>(0)
        val mode = it.get<AnnouncementMode>(1)
        val selectedAddressId = it.get<Int>(2)
        AnnouncementEditViewModel(
            get(),
            announcementId,
            mode,
            selectedAddressId,
            get(),
            get()
        )
    }
}
