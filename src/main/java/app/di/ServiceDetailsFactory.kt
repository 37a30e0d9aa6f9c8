/*
 * Builds ComplaintsViewModel from one positional caller value at index 0, whose type is inferred
 * from the constructor's first parameter, plus GetComplaintReasonsUseCase and ComplaintSender
 * resolved from the scope.
 */
package app.di

import complaints.ComplaintsViewModel
import app.neighbors.ComplaintSender
import app.neighbors.GetComplaintReasonsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ServiceDetailsFactory : Function2<Scope, DefinitionParameters, ComplaintsViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ComplaintsViewModel {

        return ComplaintsViewModel(
            params.get(0),
            scope.get(GetComplaintReasonsUseCase::class, null, null),
            scope.get(ComplaintSender::class, null, null),
        )
    }
}
