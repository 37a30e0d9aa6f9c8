/*
 * Fetches one page of poll list items with its page data by forwarding page, filter and pageable
 * to the repository.
 */
package app.polls

import app.claims.model.PageData
import app.claims.model.PollListItem
import app.remote.PollsRepository
import ru.telralor.ed.domain.server_models.request.Pageable

class PollResultsLoader(private val pollsRepository: PollsRepository) {

    /**
     * Nullable arguments are passed straight through, with no defaults or checks here.
     */
    suspend fun loadPollResults(
        page: Int?,
        filter: String?,
        pageable: Pageable?
    ): Pair<List<PollListItem>, PageData> =
        pollsRepository.getPollsPage(page, filter, pageable = pageable)

}
