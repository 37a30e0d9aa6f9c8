package app.di

import complaints.ComplaintsViewModel
import app.neighbors.ComplaintSender
import app.neighbors.GetComplaintReasonsUseCase

internal object ServiceDetailsFactory : Function2<bb.a_2, ya.a_2, ComplaintsViewModel> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): ComplaintsViewModel {

        // Only index 0 of params is used; any further values a caller passes are never read here.
        return ComplaintsViewModel(
            params.b(0),
            scope.g(GetComplaintReasonsUseCase::class, null, null),
            scope.g(ComplaintSender::class, null, null),
        )
    }
}
