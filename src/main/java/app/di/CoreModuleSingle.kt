/*
 * Produces the PollCreationProvider for CoreModule's singleton binding; PollCreationProviderImpl
 * takes no dependencies, so scope and params are not read.
 */
package app.di

import app.upload2.PollCreationProvider
import app.upload2.PollCreationProviderImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CoreModuleSingle : Function2<Scope, DefinitionParameters, PollCreationProvider> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PollCreationProvider =
        PollCreationProviderImpl()
}
