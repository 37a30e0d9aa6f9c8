package app.di

import app.neighbors.RoomsLoader
import app.neighbors.RoomsLoaderSource
import org.koin.core.scope.Scope
import ya.a_2

/**
 * RoomsLoaderSource binds to RoomsLoader, constructed with the roomsRepository looked up in p1.
 */
internal object RoomsLoaderSourceFactory: Function2<Scope, a_2, RoomsLoaderSource> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): RoomsLoaderSource = RoomsLoader(
        p1.get(),
    )
}
