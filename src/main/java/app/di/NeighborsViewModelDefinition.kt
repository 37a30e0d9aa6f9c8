/*
 * Builds a NeighborsViewModel purely from the Scope: each of the six constructor arguments comes
 * from get(), and the passed parameters go unread.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import neighbors.NeighborsViewModel

object NeighborsViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> NeighborsViewModel = {
        NeighborsViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
