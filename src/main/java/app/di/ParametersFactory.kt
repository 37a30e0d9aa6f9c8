package app.di

import app.ui.counterswater.WaterIndicationViewModel
import address.Address
import domain.GetCountersInfoInteractor
import domain.AddIndicationUseCase
import app.period.EdgeDaysRule
import org.koin.core.error.DefinitionParameterException
import org.koin.ext.getFullName
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Address is read by type, not by index. A null result throws DefinitionParameterException naming Address, so
 * WaterIndicationViewModel is never built without one.
 */
internal val AuthcodeFactory: (Scope, DefinitionParameters) -> WaterIndicationViewModel = { scope, params ->
    val address = params.getOrNull(Address::class)
        ?: throw DefinitionParameterException("No value found for type '" + Address::class.getFullName() + "'")
    WaterIndicationViewModel(
        address as Address,
        scope.get(GetCountersInfoInteractor::class, null, null),
        scope.get(AddIndicationUseCase::class, null, null),
        scope.get(EdgeDaysRule::class, null, null),
    )
}
