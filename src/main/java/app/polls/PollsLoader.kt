/*
 * Fetches one page of claim list items with its page data from the polls repository, passing page
 * and pageable through.
 */
package app.polls

import app.claims.model.ClaimListItem
import app.claims.model.PageData
import app.remote.PollsRepository
import ru.telralor.ed.domain.server_models.request.Pageable

class PollsLoader(private val pollsRepository: PollsRepository) {

    /**
     * Unlike loadPollResults, no filter is sent.
     */
    suspend fun loadPolls(page: Int?, pageable: Pageable?): Pair<List<ClaimListItem>, PageData> =
        pollsRepository.getPollItems(
            page = page,
            pageable = pageable
        )

}
