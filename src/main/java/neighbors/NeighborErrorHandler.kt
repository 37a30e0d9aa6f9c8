package neighbors

import app.issues2.ErrorHandlingBase
import model.ErrorMapper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.DefinitionParameters

/** Runs the neighbour requests with the app's error mapping (safeRequest, handleError). */
class NeighborErrorHandler(errorHandler: ErrorMapper) : ErrorHandlingBase(errorHandler) {
    companion object : KoinComponent {
        fun create(params: DefinitionParameters): NeighborErrorHandler = NeighborErrorHandler(get())
    }
}
