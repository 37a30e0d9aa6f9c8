/*
 * Builds GeoServiceImpl for the GeoService type, handing it as impl whatever the scope resolves
 * for that parameter's declared type.
 */
package app.di

import app.addresses.GeoService
import app.addresses.GeoServiceImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object EntryFactory: Function2<Scope, DefinitionParameters, GeoService> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): GeoService = GeoServiceImpl(
        impl = p1.get(),
    )
}
