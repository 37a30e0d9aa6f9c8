package app.remote

import android.content.Context
import api.PollApi
import app.parcel.ContentRequestBody
import app.ui.util.toJsonFormPart
import app.file.LocalFile
import app.file.UploadingProgress
import okhttp3.MultipartBody
import polldata.PollDataSource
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
     * Page-based list read from PollDataSource.getClaimItems, not from PollApi.
     */
    suspend fun getPollItems(page: Int?, pageable: Pageable) =
        pollDataSource.getClaimItems(page, pageable)
    suspend fun getFilePaths(id: Long?) = apiPolls.getClaimFiles(id)
    suspend fun getOwnerMessageDownload(id: Long) = apiPolls.getOwnerMessageDownload(id)
    suspend fun getPoll(id: Long) = pollDataSource.getPoll(id)
    /**
     * timezone may be null; it is forwarded with from and pageable unchanged.
     */
    suspend fun getPollListItems(
        timezone: Int?, from: String, pageable: Pageable
    ) = pollDataSource.getPollListItems(timezone, from, pageable)

    suspend fun getReceiptFormInfo() = apiPolls.getReceiptFormInfo()
    /**
     * Sends two multipart parts: "file", named by file.fullName with ContentRequestBody carrying
     * the progress callback, and "request", JSON holding the enum constant's name, e.g.
     * {"type":"X"} for constant X. Enum names contain no quotes, so the template needs no
     * escaping.
     */
    suspend fun uploadAgFile(context: Context, file: LocalFile, param: AttachFileType, request: (UploadingProgress) -> Unit) =
        apiPolls.uploadAgFile(
            MultipartBody.Part.createFormData("file", file.fullName, ContentRequestBody(context, file, request)),
            "{\"type\":\"${param.name}\"}".toJsonFormPart("request")
        )
    suspend fun createAgreement(request: CreateOwnerMessageRequest) =
        apiPolls.createOwnerMessage(request)
    suspend fun createOwnerClaim(request: CreatePollRequest) =
        apiPolls.createPoll(request)
    suspend fun createOwnerClaimCheck(code: Int?, request: String) =
        apiPolls.checkPollCreation(code, request)
    suspend fun makeOwnerClaimResult(request: Long?, code: FillPollRequest) =
        apiPolls.fillPoll(request, code)
    suspend fun getAgreementInfo() = apiPolls.getAdditionalUserInfo()
    suspend fun getAgreementProperty() = apiPolls.getAdministrationCredentials()
    suspend fun getChannelFormList() = apiPolls.getFormList()
    suspend fun getPollConsent() =
        apiPolls.getConsentOfPersonal()
}
