/*
 * Builds an AddressEvents for Koin: each call resolves the address interactor, the rating use case
 * and the profile interactor from the given scope and ignores any definition parameters.
 */
package app.di

import addresses.AddressEvents
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.issues2.RatingUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AddressEventsViewModelDefinition : Function2<Scope, DefinitionParameters, AddressEvents> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AddressEvents {
        return AddressEvents(scope.get(AddressInteractor::class, null, null), scope.get(RatingUseCase::class, null, null), scope.get(ProfileViewModel::class, null, null))
    }
}
