package app.di

import app.indications.IndicationValidatorUseCase
import org.koin.core.scope.Scope
import ya.a_2

/**
 * IndicationValidatorUseCase is built from p1's indicationsService, and a failed lookup propagates
 * out of invoke.
 */
internal object IndicationValidatorUseCaseFactory: Function2<Scope, a_2, IndicationValidatorUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): IndicationValidatorUseCase = IndicationValidatorUseCase(
        indicationsService = p1.get(),
    )
}
