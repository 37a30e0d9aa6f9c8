/*
 * Fetches polls and claims through PollApi and turns the server responses into list items or a
 * Poll, implementing PollDataSource. Each Address2 gets its icon color from
 * ProfileDataSource.getAddress, looked up by unom, so building any item may suspend on profile
 * lookups. Each list is returned with paging info that MetaMapper maps from the response meta.
 */
package app.polls2

import api.PollApi
import address.Address2
import app.claims.model.ClaimListItem
import app.claims.model.PageData
import app.claims.model.Poll
import app.claims.model.PollListItem
import app.mapper.MetaMapper
import app.mapper.PollMapper
import app.mapper.PollsMapper
import profile.ProfileDataSource
import polls.PollDataSource
import ru.telralor.ed.domain.server_models.request.Pageable
import ru.telralor.ed.domain.server_models.response.ClaimsResponse
import ru.telralor.ed.domain.server_models.response.PollsResponse

class PollRepository(
    private val apiPolls: PollApi,
    private val profileDataSource: ProfileDataSource
) : PollDataSource {


    /**
     * A missing address becomes empty text. A missing unom, or a lookup that returns null, gives
     * an empty icon color. All other claim fields pass through unchanged.
     */
    private suspend fun buildClaimItem(claim: ClaimsResponse.Claim): ClaimListItem {
        return ClaimListItem(
            Address2(
                claim.address ?: "",
                claim.unom?.let { profileDataSource.getAddress(it)?.iconColor } ?: ""),
            claim.date, claim.description, claim.id, claim.internalStatus,
            claim.pollPassDate, claim.pollType, claim.status, claim.title, claim.unom
        )
    }


    /**
     * The main address takes its color from targeting.unom. Null description, title and version
     * become empty strings, and null myPoll or prefecturePoll count as false. Null question
     * entries are dropped before mapping.
     */
    private suspend fun buildPoll(poll: PollsResponse.Data): PollListItem {
        return PollListItem(
            poll.id,
            Address2(
                poll.addressString ?: "",
                poll.targeting?.unom?.let { profileDataSource.getAddress(it)?.iconColor } ?: ""),
            poll.addresses?.mapNotNull { address ->
                // Only addresses with both a text and a unom are resolved
                if (address.address == null || address.unom == null) {
                    return@mapNotNull null
                }

                // Each kept address does its own profile lookup, so n addresses mean n getAddress
                // calls.
                Address2(
                    address.address,
                    profileDataSource.getAddress(address.unom)?.iconColor ?: ""
                )
            }?: listOf(),
            poll.beginDate,
            poll.endDate,
            poll.description ?: "",
            poll.myPoll == true, poll.type, poll.pollPassDate,
            poll.prefecturePoll == true, poll?.questions?.filterNotNull()?.map { PollsMapper.toPollQuestion(it) }?: listOf(),
            poll.status,
            poll.targeting?.unom, poll.title ?: "", poll?.version ?: ""
        )
    }


    override suspend fun getPoll(id: Long): Poll? {
        // A response with null data gives null instead of a Poll.
        return apiPolls.getPoll(id).data?.let { PollMapper.toPoll(it) }
    }


    override suspend fun getPolls(
        type: Int?,
        query: String?,
        pageable: Pageable?
    ): Pair<List<PollListItem>, PageData> {
        // A null query is sent as an empty string. A null pageable sends null page and size.
        val response = apiPolls.getPolls(type, query.orEmpty(), pageable?.page, pageable?.size)
        val list = response.data?.filterNotNull()?.map {
            buildPoll(it)
        } ?: listOf()

        return list to MetaMapper.toPageInfo(response.meta!!)
    }

    override suspend fun getClaims(
        type: Int?,
        pageable: Pageable?
    ): Pair<List<ClaimListItem>, PageData> {
        val response = apiPolls.getClaims(type, pageable?.page, pageable?.size)
        // Items are built in order, each possibly waiting on its icon lookup.
        val list = response.data?.map {
            buildClaimItem(it)
        } ?: listOf()

        return list to MetaMapper.toPageInfo(response.meta!!)
    }


}
