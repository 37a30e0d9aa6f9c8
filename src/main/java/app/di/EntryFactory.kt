package app.di

import app.addresses.GeoService
import app.addresses.GeoServiceImpl
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Requests for GeoService yield GeoServiceImpl, whose impl argument is resolved from p1.
 */
internal object EntryFactory: Function2<Scope, a_2, GeoService> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): GeoService = GeoServiceImpl(
        impl = p1.get(),
    )
}
