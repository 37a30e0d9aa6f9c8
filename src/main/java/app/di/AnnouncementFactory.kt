/*
 * Builds an AnnouncementAddressViewModel from two positional caller values, an Int id at index 0
 * and an AnnouncementMode at index 1, plus a StringResolver and a ProfileInteractor (imported
 * under the alias ProfileViewModel) resolved from the Koin scope.
 */
package app.di

import announcement.address.AnnouncementAddressViewModel
import app.issues2.ProfileInteractor as ProfileViewModel
import model.StringResolver
import ru.telralor.ed.environment.enums.AnnouncementMode
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AnnouncementFactory : Function2<Scope, DefinitionParameters, AnnouncementAddressViewModel> {
    override fun invoke(scope: Scope, announcementIdAndMode: DefinitionParameters): AnnouncementAddressViewModel {
        // Values are read by index, so callers must pass the id before the mode; passing fewer
        // than two values makes elementAt fail.
        val announcementId: Int = announcementIdAndMode.elementAt(0, Int::class)
        val mode: AnnouncementMode = announcementIdAndMode.elementAt(1, AnnouncementMode::class)
        return AnnouncementAddressViewModel(
            announcementId,
            mode,
            scope.get(StringResolver::class, null, null),
            scope.get(ProfileViewModel::class, null, null)
        )
    }
}
