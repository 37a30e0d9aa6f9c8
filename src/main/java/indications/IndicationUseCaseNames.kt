package indications

import domain.AddIndicationUseCase
import domain.GetCountersInfoInteractor

/*
 * The names app/di gives the meter use cases. Each is one of the use cases the meter screens
 * inject (all built from indicationsService: IndicationRepository), so Koin registers the class
 * the view models ask for. Bind each class once: these five, or the app.indications factories
 * (LoadIndicationsUseCase, ...), not both.
 */

/** The water counters of an address with their last readings (WaterIndicationViewModel). */
typealias GetIndicationsUseCase = GetCountersInfoInteractor

/** Sends one water reading (WaterIndicationViewModel). */
typealias IndicationsStatusUseCase = AddIndicationUseCase

/** The water readings archive grouped by month (CounterIndicationViewModel). */
typealias IndicationsListUseCase = GetElectricityUseCase

/** The electricity readings archive grouped by month (CounterIndicationViewModel). */
typealias IndicationStatsUseCase = GetCounterUseCase

/** Removes the last water reading of a counter (CounterIndicationViewModel). */
typealias IndicationDetailsUseCase = GetCountersUseCase

/** WaterIndicationViewModel's second argument (ParametersFactory). */
typealias GetWaterIndicationUseCase = GetCountersInfoInteractor

/** WaterIndicationViewModel's third argument (ParametersFactory). */
typealias GetWaterBalanceUseCase = AddIndicationUseCase
