/*
 * Builds an ImageViewModel from two positional parameters: a String path at index 0 and a Boolean
 * flag at index 1.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import app.image.ImageViewModel

object ImagePathViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> ImageViewModel = {
        val path = it.get<String>(0)
        val isFull = it.get<Boolean>(1)
        ImageViewModel(path, isFull)
    }
}
