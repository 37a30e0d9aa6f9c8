package app.di

import android.app.Application
import complaint.ComplaintScreenData
import complaint.ComplaintViewModel
import app.issues2.AnnouncementsInteractor
import app.issues2.ProfileInteractor as ProfileViewModel

internal object ComplaintScreenFactory : Function2<bb.a_2, ya.a_2, ComplaintViewModel> {
    override fun invoke(scope: bb.a_2, complaintScreenData: ya.a_2): ComplaintViewModel {
        // All screen input arrives as one ComplaintScreenData at index 0. New fields there need no
        // change in this factory.
        val data: ComplaintScreenData = complaintScreenData.a(0, ComplaintScreenData::class)
        return ComplaintViewModel(
            data,
            scope.g(AnnouncementsInteractor::class, null, null),
            scope.g(Application::class, null, null),
            scope.g(ProfileViewModel::class, null, null)
        )
    }
}
