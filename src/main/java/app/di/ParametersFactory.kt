package app.di

import app.ui.counterswater.WaterIndicationViewModel
import address.Address
import domain.GetCountersInfoInteractor
import domain.AddIndicationUseCase
import app.period.EdgeDaysRule
import org.koin.core.error.DefinitionParameterException
import org.koin.ext.getFullName

/**
 * Address is read by type, not by index. A null result throws DefinitionParameterException naming Address, so
 * WaterIndicationViewModel is never built without one.
 */
internal val AuthcodeFactory: (bb.a_2, ya.a_2) -> WaterIndicationViewModel = { scope, params ->
    val address = params.c(Address::class)
        ?: throw DefinitionParameterException("No value found for type '" + Address::class.getFullName() + "'")
    WaterIndicationViewModel(
        address as Address,
        scope.g(GetCountersInfoInteractor::class, null, null),
        scope.g(AddIndicationUseCase::class, null, null),
        scope.g(EdgeDaysRule::class, null, null),
    )
}
