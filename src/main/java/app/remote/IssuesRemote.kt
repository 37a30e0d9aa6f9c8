/*
 * Wraps ReportApi so callers use issue-named suspend functions; each one forwards its arguments to
 * a single API method in the same order and returns that method's result. No state is kept between
 * calls, so they can be made in any order.
 */
package app.remote

import api.ReportApi
import okhttp3.MultipartBody
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.request.IssueRequest

/**
 * Обёртка над API проблем/заявок.
 */
class IssuesRemote(private val apiIssues: ReportApi) {
    /**
     * A nullable id is forwarded to checkSendIssue without a null check.
     */
    suspend fun confirmIssue(id: Int?) = apiIssues.checkSendIssue(id)
    suspend fun createIssue(
        part: IssueRequest,
        files: List<MultipartBody.Part>,
    ) = apiIssues.createIssue(part, files)
    suspend fun getIssueCategory(id: Int, page: Int?) = apiIssues.getCategories(id, page)
    /**
     * Reads from getDuplicateIssues; both id and page may be null and are passed on as such.
     */
    suspend fun getIssues(id: Int?, page: Int?) = apiIssues.getDuplicateIssues(id, page)
    suspend fun getIssueForm(id: Int, page: Int?) = apiIssues.getForm(id, page)
    /**
     * Unlike the other list calls, id and page travel as strings here, to getIssueV2.
     */
    suspend fun getIssueList(id: String, page: String) = apiIssues.getIssueV2(id, page)
    /** Поиск и фильтрация заявок. */
    suspend fun searchIssues(
        isMine: Boolean? = null,
        search: String = "",
        page: Int? = null,
        statusId: List<Int> = emptyList(),
        categoryId: String = "",
        showGrouped: Boolean = false,
    ) = apiIssues.getIssues(isMine, search, page, statusId, categoryId, showGrouped)
    suspend fun getIssueObjects(id: Int?) = apiIssues.getObjects(id)
    suspend fun getIssuePhone(id: Int?) = apiIssues.getPhoneOrMessage(id)
    suspend fun getIssueSubjects(id: Int?, page: Int?, reportId: Int?) =
        apiIssues.getSubjects(id, page, reportId)
    /**
     * Passes status, the IssueActionRequest and the file parts in that order.
     */
    suspend fun performIssueAction(
        status: String,
        statusCode: IssueActionRequest,
        files: List<MultipartBody.Part>,
    ) = apiIssues.performIssueAction(status, statusCode, files)
    /**
     * Forwards issue and address to unsubscribeFromIssue.
     */
    suspend fun setIssueStatus(issue: String, address: String) =
        apiIssues.unsubscribeFromIssue(issue, address)
    /**
     * Forwards form and message to subscribeToIssue.
     */
    suspend fun updateIssueField(form: String, message: String) =
        apiIssues.subscribeToIssue(form, message)
}
