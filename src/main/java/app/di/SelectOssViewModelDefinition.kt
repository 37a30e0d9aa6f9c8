/*
 * Builds a PollsViewModel from a Boolean at parameter index 0, which becomes the fifth constructor
 * argument among six dependencies resolved from the Scope.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import polls.PollsViewModel

object SelectOssViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> PollsViewModel = {
        val selectOss = it.get<Boolean>(0)
        PollsViewModel(
            get(), get(), get(), get(),
            selectOss,
            get(),
            get()
        )
    }
}
