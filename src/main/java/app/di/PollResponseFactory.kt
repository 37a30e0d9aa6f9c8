package app.di

import app.claims.model.Poll
import app.issues2.PollsUseCase
import app.download.FileOpener
import model.StringResolver
import app.poll.question.PollQuestionsViewModel

internal object PollResponseFactory : Function2<bb.a_2, ya.a_2, PollQuestionsViewModel> {
    override fun invoke(scope: bb.a_2, pollResponse: ya.a_2): PollQuestionsViewModel {
        // Takes a whole Poll at index 0 rather than an id, so callers must already hold the loaded
        // poll.
        val poll: Poll = pollResponse.a(0, Poll::class)
        return PollQuestionsViewModel(
            poll,
            scope.g(PollsUseCase::class, null, null),
            scope.g(StringResolver::class, null, null),
            scope.g(FileOpener::class, null, null)
        )
    }

}
