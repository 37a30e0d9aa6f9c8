/*
 * Builds a ComplaintViewModel from one caller-supplied ComplaintScreenData at parameter index 0,
 * combined with an AnnouncementsInteractor, the Application and a ProfileInteractor (aliased as
 * ProfileViewModel) taken from the Koin scope.
 */
package app.di

import android.app.Application
import complaint.ComplaintScreenData
import complaint.ComplaintViewModel
import app.issues2.AnnouncementsInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ComplaintScreenFactory : Function2<Scope, DefinitionParameters, ComplaintViewModel> {
    override fun invoke(scope: Scope, complaintScreenData: DefinitionParameters): ComplaintViewModel {
        // Only index 0 is read, so any extra parameters are ignored.
        val data: ComplaintScreenData = complaintScreenData.elementAt(0, ComplaintScreenData::class)
        return ComplaintViewModel(
            data,
            scope.get(AnnouncementsInteractor::class, null, null),
            scope.get(Application::class, null, null),
            scope.get(ProfileViewModel::class, null, null)
        )
    }
}
