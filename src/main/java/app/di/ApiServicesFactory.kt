/*
 * Returns a FileUploadAdapter as ApiServices; its one constructor argument is looked up in the
 * scope by the type the constructor declares.
 */
package app.di

import app.neighbors.ApiServices
import app.neighbors.FileUploadAdapter
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object ApiServicesFactory: Function2<Scope, DefinitionParameters, ApiServices> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): ApiServices = FileUploadAdapter(
        p1.get(),
    )
}
