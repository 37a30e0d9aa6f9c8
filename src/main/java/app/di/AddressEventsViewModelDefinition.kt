package app.di

import addresses.AddressEvents
import app.issues2.AddressInteractor
import app.issues2.ProfileInteractor as ProfileViewModel
import app.issues2.RatingUseCase

object AddressEventsViewModelDefinition : Function2<bb.a_2, ya.a_2, AddressEvents> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): AddressEvents {
        // Requests the same ProfileViewModel type as several other definitions here, and needs no
        // caller values.
        return AddressEvents(scope.g(AddressInteractor::class, null, null), scope.g(RatingUseCase::class, null, null), scope.g(ProfileViewModel::class, null, null))
    }
}
