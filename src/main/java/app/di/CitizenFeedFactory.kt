/*
 * Creates an OssPolityViewModel without reading caller parameters; both constructor arguments, a
 * StringResolver and a PollCreationProvider, come from the scope's default unqualified
 * definitions.
 */
package app.di

import model.StringResolver
import app.oss.polity.OssPolityViewModel
import app.upload2.PollCreationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CitizenFeedFactory : Function2<Scope, DefinitionParameters, OssPolityViewModel> {
    override fun invoke(scope: Scope, it: DefinitionParameters): OssPolityViewModel {
        return OssPolityViewModel(
            scope.get(StringResolver::class, null, null),
            scope.get(PollCreationProvider::class, null, null)
        )
    }
}
