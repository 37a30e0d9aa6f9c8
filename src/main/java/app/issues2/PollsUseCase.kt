/*
 * Wraps poll-related repository calls so screens get their results through callbacks instead of
 * return values. Every method except uploadAgFile passes a repository call block to the inherited
 * use, together with a success callback and an error callback that takes a UiState. Some blocks
 * reshape the result before it reaches the callback: they unwrap it, pair it with the request data
 * or replace missing text. The class holds no state beyond the repository, so calls do not depend
 * on each other and need no fixed order.
 */
package app.issues2

import android.content.Context
import app.file.LocalFile
import app.file.UploadingProgress
import app.network.unwrap
import app.poll.type.PollTypeItem
import app.remote.PollsRepository
import model.ErrorMapper
import model.UiState
import ru.telralor.ed.domain.server_models.request.CreateOwnerMessageRequest
import ru.telralor.ed.domain.server_models.request.CreatePollRequest
import ru.telralor.ed.domain.server_models.request.FillPollRequest
import ru.telralor.ed.domain.server_models.response.AdditionalUserInfoResponse
import ru.telralor.ed.domain.server_models.response.AdministrationCredentialsResponse
import ru.telralor.ed.domain.server_models.response.ClaimResponse
import ru.telralor.ed.domain.server_models.response.CreateOwnerMessageResponse
import ru.telralor.ed.domain.server_models.response.CreatePollResponse
import ru.telralor.ed.domain.server_models.response.FilePathsResponse
import ru.telralor.ed.domain.server_models.response.FormListResponse
import ru.telralor.ed.domain.server_models.response.OwnerMessageDownloadResponse
import ru.telralor.ed.domain.server_models.response.ReceiptFormInfoResponse
import ru.telralor.ed.domain.server_models.response.UploadAgFileResponse
import ru.telralor.ed.environment.enums.AttachFileType

/**
 * The repository is the only data source. errorHandler is not stored here; it goes straight to the
 * ErrorHandlingBase constructor.
 */
class PollsUseCase(
    private val pollsRepository: PollsRepository,
    errorHandler: ErrorMapper
): ErrorHandlingBase(errorHandler) {

    /**
     * Unlike the other methods, this one does not go through use: it returns the response
     * directly, and any failure reaches the caller instead of being mapped to a UiState.
     */
    suspend fun uploadAgFile(
        context: Context,
        file: LocalFile,
        type: AttachFileType,
        onProgress: (UploadingProgress) -> Unit
    ): UploadAgFileResponse {
        // onProgress is forwarded unchanged, so progress reporting depends entirely on the
        // repository's upload.
        return pollsRepository.uploadPollAttachment(context, file, type, onProgress)
    }

    /**
     * The repository response reaches onSuccess as returned, with no unwrap() step, unlike
     * checkCreation and fillPoll.
     */
    suspend fun createOwnerMessage(
        createOwnerMessageRequest: CreateOwnerMessageRequest,
        onSuccess: (CreateOwnerMessageResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.createOwnerMessage(createOwnerMessageRequest = createOwnerMessageRequest) },
        onMain = onSuccess,
        onErrorMain = onError
    )

    suspend fun createPoll(
        createPollRequest: CreatePollRequest,
        onSuccess: (CreatePollResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.createPoll(createPollRequest = createPollRequest) },
        onMain = onSuccess,
        onErrorMain = onError
    )

    /**
     * The block unwraps the server answer and bundles it with the creationData it was checked
     * against, so onSuccess gets both in one CreationCheckItem. The type sent is derived from
     * creationData.pollType(), and a null id is forwarded as is.
     */
    suspend fun checkCreation(
        id: Int?,
        creationData: PollTypeItem,
        onSuccess: (CreationCheckItem) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = {
            pollsRepository.checkPollCreation(
                id = id,
                type = creationData.pollType()
            ).unwrap().let { response -> CreationCheckItem(creationData, response) }
        },
        onMain = onSuccess,
        onErrorMain = onError
    )

    /**
     * The value of unwrap() is what reaches onSuccess, which is typed (Unit) -> Unit, so the
     * callback only signals completion and carries no data. A null id is passed through to the
     * repository unchanged.
     */
    suspend fun fillPoll(
        id: Long?,
        fillPollRequest: FillPollRequest,
        onSuccess: (Unit) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.fillPoll(id = id, fillPollRequest = fillPollRequest).unwrap() },
        onMain = onSuccess,
        onErrorMain = onError
    )

    suspend fun getAdditionalUserInfo(
        onSuccess: (AdditionalUserInfoResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.getAdditionalUserInfo() },
        onMain = onSuccess,
        onErrorMain = onError
    )

    suspend fun getAdministrationCredentials(
        onSuccess: (AdministrationCredentialsResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.getAdministrationCredentials() },
        onMain = onSuccess,
        onErrorMain = onError
    )

    /**
     * Unlike getFilePaths, this requires a non-null id.
     */
    suspend fun getClaim(
        id: Long,
        onSuccess: (ClaimResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.getClaim(id = id) },
        onMain = onSuccess,
        onErrorMain = onError
    )

    suspend fun getFormList(
        onSuccess: (FormListResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.getFormList() },
        onMain = onSuccess,
        onErrorMain = onError
    )

    /**
     * The id may be null and is forwarded without a check. Whatever list the repository returns
     * goes to onSuccess unchanged.
     */
    suspend fun getFilePaths(
        id: Long?,
        onSuccess: (List<FilePathsResponse>) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.getFilePaths(id) },
        onMain = onSuccess,
        onErrorMain = onError
    )

    suspend fun getOwnerMessageDownload(
        id: Long,
        onSuccess: (OwnerMessageDownloadResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.downloadOwnerMessage(id = id) },
        onMain = onSuccess,
        onErrorMain = onError
    )

    /**
     * If the response has null data, orEmpty() turns it into an empty string. For example, a null
     * data field makes onSuccess receive "", so callers cannot tell missing text from empty text.
     */
    suspend fun getPollAcceptanceData(
        onSuccess: (String) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.getPollAcceptance().data.orEmpty() },
        onMain = onSuccess,
        onErrorMain = onError
    )

    suspend fun getReceiptFormInfo(
        onSuccess: (ReceiptFormInfoResponse) -> Unit,
        onError: (UiState) -> Unit
    ) = use(
        onIO = { pollsRepository.getReceiptFormInfo() },
        onMain = onSuccess,
        onErrorMain = onError
    )
}
