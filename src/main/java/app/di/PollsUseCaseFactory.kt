/*
 * Builds a PollsUseCase from the scope's PollsRepository and ErrorHandler, passed in constructor
 * order.
 */
package app.di

import app.issues2.PollsUseCase
import app.remote.PollsRepository
import model.ErrorHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PollsUseCaseFactory : Function2<Scope, DefinitionParameters, PollsUseCase> {
    /**
     * params is unused, both lookups are unqualified, and either cast throws on a mismatched type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PollsUseCase =
        PollsUseCase(
            scope.get(PollsRepository::class, null, null) as PollsRepository,
            scope.get(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
