/*
 * Satisfies ItemFetcher with a ProfileSourceImpl over the CatalogLocal from the Koin scope.
 */
package app.di

import app.remote.CatalogLocal
import fetch.ItemFetcher
import fetch.ProfileSourceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ItemFetcherFactory : Function2<Scope, DefinitionParameters, ItemFetcher> {
    /**
     * No cast here: the result of get goes straight into the constructor.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ItemFetcher =
        ProfileSourceImpl(scope.get(CatalogLocal::class, null, null))
}
