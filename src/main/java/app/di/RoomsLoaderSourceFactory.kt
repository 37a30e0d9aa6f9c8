/*
 * Builds RoomsLoader as the RoomsLoaderSource implementation, with its single constructor argument
 * fetched from the scope using the declared parameter type.
 */
package app.di

import app.neighbors.RoomsLoader
import app.neighbors.RoomsLoaderSource
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object RoomsLoaderSourceFactory: Function2<Scope, DefinitionParameters, RoomsLoaderSource> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): RoomsLoaderSource = RoomsLoader(
        p1.get(),
    )
}
