package app.di

import app.remote.CatalogLocal
import fetch.ItemFetcher
import fetch.ProfileSourceImpl

/**
 * ProfileSourceImpl is exposed only under the ItemFetcher type.
 */
object ItemFetcherFactory : Function2<bb.a_2, ya.a_2, ItemFetcher> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): ItemFetcher =
        ProfileSourceImpl(scope.g(CatalogLocal::class, null, null))
}
