package app.di

import app.issues2.PollsUseCase
import app.remote.PollsRepository
import model.ErrorHandler

/**
 * The repository goes first and the handler second, and each cast throws on a wrong type.
 */
object PollsUseCaseFactory : Function2<bb.a_2, ya.a_2, PollsUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PollsUseCase =
        PollsUseCase(
            scope.g(PollsRepository::class, null, null) as PollsRepository,
            scope.g(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
