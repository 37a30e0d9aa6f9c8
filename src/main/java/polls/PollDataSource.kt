package polls

import app.claims.model.ClaimListItem
import app.claims.model.PageData
import app.claims.model.Poll
import app.claims.model.PollListItem
import ru.telralor.ed.domain.server_models.request.Pageable

/** Polls, OSS and the user's OSS claims read from the server, one page at a time. */
interface PollDataSource {

    suspend fun getPoll(id: Long): Poll?

    /** type is the house unom (null for all the user's houses), query the list filter. */
    suspend fun getPolls(type: Int?, query: String?, pageable: Pageable?): Pair<List<PollListItem>, PageData>

    suspend fun getClaims(type: Int?, pageable: Pageable?): Pair<List<ClaimListItem>, PageData>
}
