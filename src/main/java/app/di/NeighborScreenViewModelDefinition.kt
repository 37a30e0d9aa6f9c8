/*
 * Builds a ChatInfo from the ChatInfo.ChatArgs passed at index 0, which goes first in the
 * constructor, plus six dependencies resolved from the Scope.
 */
package app.di

import analytics.ChatInfo
import app.di.parameters.ParametersHolder
import app.di.scope.Scope

object NeighborScreenViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> ChatInfo = {
        val neighborScreenData = it.get<ChatInfo.ChatArgs>(0)
        ChatInfo(
            neighborScreenData,
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
