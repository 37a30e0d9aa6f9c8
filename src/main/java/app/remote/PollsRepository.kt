/*
 * Serves polls, claims and owner messages by routing each call either to PollApi or to
 * PollDataSource; paged claims, poll lists and single polls come from the data source, while
 * creation, filling, downloads and form data go straight to the API. The only logic beyond
 * forwarding is uploadPollAttachment, which builds a two-part multipart upload that reports
 * progress.
 */
package app.remote

import android.content.Context
import api.PollApi
import app.parcel.ContentRequestBody
import app.ui.util.toJsonFormPart
import app.file.LocalFile
import app.file.UploadingProgress
import okhttp3.MultipartBody
import polls.PollDataSource
import ru.telralor.ed.domain.server_models.request.CreateOwnerMessageRequest
import ru.telralor.ed.domain.server_models.request.CreatePollRequest
import ru.telralor.ed.domain.server_models.request.FillPollRequest
import ru.telralor.ed.domain.server_models.request.Pageable
import ru.telralor.ed.environment.enums.AttachFileType

class PollsRepository(
    private val apiPolls: PollApi,
    private val pollDataSource: PollDataSource
) {
    suspend fun getClaim(id: Long?) = apiPolls.getClaim(id)
    /**
     * Page-based list read from PollDataSource.getClaims, not from PollApi.
     */
    suspend fun getPollItems(page: Int?, pageable: Pageable?) =
        pollDataSource.getClaims(page, pageable)
    suspend fun getFilePaths(id: Long?) = apiPolls.getClaimFiles(id)
    suspend fun downloadOwnerMessage(id: Long) = apiPolls.getOwnerMessageDownload(id)
    /**
     * Reads the poll by id from PollDataSource.getPoll.
     */
    suspend fun getPollResult(id: Long) = pollDataSource.getPoll(id)
    /**
     * unom may be null; it is forwarded with filter and pageable unchanged.
     */
    suspend fun getPollsPage(
        unom: Int?, filter: String?, pageable: Pageable?
    ) = pollDataSource.getPolls(unom, filter, pageable)

    suspend fun getReceiptFormInfo() = apiPolls.getReceiptFormInfo()
    /**
     * Builds a part named file, using file.fullName as its filename and a ContentRequestBody given
     * the context, file and callback so upload progress reaches the caller; a second part named
     * request holds JSON whose type is the enum constant's name, so a constant named X gives
     * {"type":"X"}.
     */
    suspend fun uploadPollAttachment(context: Context, file: LocalFile, param: AttachFileType, request: (UploadingProgress) -> Unit) =
        apiPolls.uploadAgFile(
            MultipartBody.Part.createFormData("file", file.fullName, ContentRequestBody(context, file, request)),
            "{\"type\":\"${param.name}\"}".toJsonFormPart("request")
        )
    suspend fun createOwnerMessage(createOwnerMessageRequest: CreateOwnerMessageRequest) =
        apiPolls.createOwnerMessage(createOwnerMessageRequest)
    suspend fun createPoll(createPollRequest: CreatePollRequest) =
        apiPolls.createPoll(createPollRequest)
    /**
     * id may be null; type is forwarded as given.
     */
    suspend fun checkPollCreation(id: Int?, type: String) =
        apiPolls.checkPollCreation(id, type)
    suspend fun fillPoll(id: Long?, fillPollRequest: FillPollRequest) =
        apiPolls.fillPoll(id, fillPollRequest)
    suspend fun getAdditionalUserInfo() = apiPolls.getAdditionalUserInfo()
    suspend fun getAdministrationCredentials() = apiPolls.getAdministrationCredentials()
    suspend fun getFormList() = apiPolls.getFormList()
    /**
     * Reads getConsentOfPersonal from PollApi.
     */
    suspend fun getPollAcceptance() =
        apiPolls.getConsentOfPersonal()
}
