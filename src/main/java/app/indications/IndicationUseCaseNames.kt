package app.indications

import domain.AddIndicationUseCase
import domain.GetCountersInfoInteractor
import indications.GetCounterUseCase
import indications.GetCountersUseCase
import indications.GetElectricityUseCase

/*
 * The names the app/di *UseCaseFactory objects give the meter use cases: each is one of the use
 * cases the meter screens inject, built from indicationsService. Bind each class once in Koin.
 */

/** The water counters of an address with their last readings. */
typealias LoadIndicationsUseCase = GetCountersInfoInteractor

/** Sends one water reading. */
typealias SaveIndicationsUseCase = AddIndicationUseCase

/** The water readings archive grouped by month. */
typealias ReadIndicationsUseCase = GetElectricityUseCase

/** The electricity readings archive grouped by month. */
typealias IndicationHistoryUseCase = GetCounterUseCase

/** Removes the last water reading of a counter. */
typealias IndicationValidatorUseCase = GetCountersUseCase
