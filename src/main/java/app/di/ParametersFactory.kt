package app.di

import app.ui.counterswater.WaterIndicationViewModel
import address.Address
import domain.GetCountersInfoInteractor
import domain.AddIndicationUseCase
import app.period.EdgeDaysRule

/**
 * Address is read by type, not by index. A null result throws ua.c_2 naming Address, so
 * WaterIndicationViewModel is never built without one.
 */
internal val AuthcodeFactory: (bb.a_2, ya.a_2) -> WaterIndicationViewModel = { scope, params ->
    val address = params.c(Address::class)
        ?: throw ua.c_2("No value found for type '" + eb.a_2.a(Address::class) + "'")
    WaterIndicationViewModel(
        address as Address,
        scope.g(GetCountersInfoInteractor::class, null, null),
        scope.g(AddIndicationUseCase::class, null, null),
        scope.g(EdgeDaysRule::class, null, null),
    )
}
