package app.polls

import app.claims.model.Poll
import app.remote.PollsRepository

class PollDetailsLoader(private val pollsRepository: PollsRepository) {

    /**
     * Delegates to getPollResult with the same id, returning its Poll (null without data).
     */
    suspend fun loadPollDetails(id: Long): Poll? = pollsRepository.getPollResult(id)

}
