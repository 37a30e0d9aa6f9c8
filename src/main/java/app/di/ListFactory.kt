/*
 * Builds a CounterIndicationViewModel from three positional definition parameters and four scope
 * dependencies: three indication use cases and FilterPeriodBorders.
 */
package app.di

import app.counters.CounterIndicationViewModel
import indications.GetElectricityUseCase
import indications.GetCounterUseCase
import indications.GetCountersUseCase
import app.filter.period.FilterPeriodBorders
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The first three constructor arguments come from params indices 0 to 2, each typed by the
 * constructor. Callers must pass exactly that order and those types.
 */
internal val CommentFactory: (Scope, DefinitionParameters) -> CounterIndicationViewModel = { scope, params ->
    CounterIndicationViewModel(
        params.get(0),
        params.get(1),
        params.get(2),
        scope.get(GetElectricityUseCase::class, null, null),
        scope.get(GetCounterUseCase::class, null, null),
        scope.get(GetCountersUseCase::class, null, null),
        scope.get(FilterPeriodBorders::class, null, null)
    )
}
