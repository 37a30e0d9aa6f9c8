package app.di

import app.neighbors.ApiServices
import app.neighbors.FileUploadAdapter
import org.koin.core.scope.Scope
import ya.a_2

/**
 * ApiServices is provided by FileUploadAdapter, wrapping whatever p1 resolves for adapter.
 */
internal object ApiServicesFactory: Function2<Scope, a_2, ApiServices> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): ApiServices = FileUploadAdapter(
        p1.get(),
    )
}
