/*
 * Fetches current and past issues for the same filters in parallel and merges them into one list.
 * Each item's archived flag is set from which request returned it, not from the server.
 */
package app.issues2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.telralor.ed.domain.server_models.response.IssuesResponse

// Runs both searches concurrently and tags each result by the request it came from.
internal suspend fun CoroutineScope.issuesCombiner(
    interactor: IssuesInteractor,
    myIssues: Boolean?,
    search: String,
    pollNum: Int?,
    statusIds: List<Int>,
    sortOrder: String
): List<IssuesResponse.Data.IssueInfoDto> {
    // The final flag selects the past issues request; both run concurrently within the caller's
    // scope.
    val issues = async { interactor.repository.searchIssues(myIssues, search, pollNum, statusIds, sortOrder, false) }
    val pastIssues = async { interactor.repository.searchIssues(myIssues, search, pollNum, statusIds, sortOrder, true) }

    // Missing data yields an empty list, so one empty side still returns the other's items.
    val activeIssuesList = (issues.await().data?.issueInfoDtos ?: listOf()).map { it.copy(archived = false) }
    val pastIssuesList = (pastIssues.await().data?.issueInfoDtos ?: listOf()).map { it.copy(archived = true) }

    // Current issues come first; for example, three current plus two past give five items.
    return activeIssuesList + pastIssuesList
}
