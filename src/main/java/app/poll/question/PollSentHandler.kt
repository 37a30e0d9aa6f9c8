/*
 * Success callback for fillPoll: tracks an event named by poll type, none for other types, then
 * emits sendResult to observers.
 */
package app.poll.question

import ru.telralor.ed.environment.enums.PollType
import model.Event
import model.EventTracker

internal class PollSentHandler(
    private val viewModel: PollQuestionsViewModel
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        when (viewModel.pollType) {
            PollType.POLL -> EventTracker.track("vote_poll_send")
            PollType.OSS -> EventTracker.track("vote_oss_send")
            else -> Unit
        }

        viewModel.sendResult.value = Event(Unit)
    }
}
