/*
 * Builds PollQuestionsViewModel around a whole Poll object passed by the caller at parameter index
 * 0, unlike the factories that take a Long poll id; PollsUseCase, StringResolver and FileOpener
 * are resolved from the scope.
 */
package app.di

import app.claims.model.Poll
import app.issues2.PollsUseCase
import app.download.FileOpener
import model.StringResolver
import app.poll.question.PollQuestionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PollResponseFactory : Function2<Scope, DefinitionParameters, PollQuestionsViewModel> {
    override fun invoke(scope: Scope, pollResponse: DefinitionParameters): PollQuestionsViewModel {
        val poll: Poll = pollResponse.elementAt(0, Poll::class)
        return PollQuestionsViewModel(
            poll,
            scope.get(PollsUseCase::class, null, null),
            scope.get(StringResolver::class, null, null),
            scope.get(FileOpener::class, null, null)
        )
    }

}
