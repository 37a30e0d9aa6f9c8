/*
 * Builds a CropAvatarViewModel from a String read at parameter index 0; the Scope supplies
 * nothing.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import avatar.CropAvatarViewModel

object ImageUriViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> CropAvatarViewModel = {
        val url = it.get<String>(0)
        CropAvatarViewModel(url)
    }
}
