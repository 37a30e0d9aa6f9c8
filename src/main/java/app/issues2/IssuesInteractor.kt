package app.issues2

import app.network.checkResponse
import app.remote.IssuesRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import model.ChatResult
import model.ErrorHandler
import okhttp3.MultipartBody
import address.AddressItem
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.request.IssueRequest
import ru.telralor.ed.domain.server_models.response.CategoryResponse
import ru.telralor.ed.domain.server_models.response.FormResponse
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.domain.server_models.response.ObjectsResponse
import ru.telralor.ed.domain.server_models.response.PhoneResponse
import ru.telralor.ed.domain.server_models.response.SubjectsResponse

/**
 * Every method below has the same shape: a step on Main, the request on IO, then a step on Main
 * with the result. Any Exception from any of the three goes to ErrorNotifier on Main, so callers
 * hear back through onSuccess or onError and never through a throw.
 */
class IssuesInteractor(
    private val issuesRepository: IssuesRemote,
    errorHandler: ErrorHandler
): ErrorHandlingBase(errorHandler) {

    suspend fun loadUserPlace(
        address: AddressItem,
        onSuccess: (value: AddressItem) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            // This runs on Main and finishes before the request starts. It gets only onError,
            // because no result exists yet.
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                // When addressResponse is null, confirmIssue is called with a null userPlaceId
                // rather than being skipped.
                val confirmPlace = address.addressResponse
                issuesRepository.confirmIssue(
                    confirmPlace?.userPlaceId
                ).checkResponse()

                // onSuccess gets back the same address it was given. The response is used only for
                // checkResponse(), never read for data.
                address
            }

            // This call is inside the try too, so an exception thrown while delivering the result
            // also ends up in ErrorNotifier.
            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            // `this` here is the interactor, the ErrorHandlingBase built with errorHandler. The
            // catch block sits outside every lambda, so it is not a coroutine scope.
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun loadIssue(
        issueId: String?,
        versionNumber: String?,
        onSuccess: (value: IssuesResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            // The blocking request runs on IO so Main stays free. Nullable ids and versionNumber
            // are passed to the repository unchanged.
            val result = withContext(Dispatchers.IO) {
                issuesRepository.getIssue(
                    issueId,
                    versionNumber
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun loadUserIssues(
        type: Int?,
        pageSize: Int?,
        onSuccess: (value: IssuesResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.getUserIssues(
                    type,
                    pageSize
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    /**
     * formType is required, while formId may be null and is passed on as is.
     */
    suspend fun loadForm(
        formType: Int,
        formId: Int?,
        onSuccess: (value: FormResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.getForm(
                    formType,
                    formId
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    /**
     * catId is required, while parentId may be null.
     */
    suspend fun loadCategories(
        catId: Int,
        parentId: Int?,
        onSuccess: (value: CategoryResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.getCategories(
                    catId,
                    parentId
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun loadSubjects(
        parentId: Int?,
        formId: Int?,
        formGroup: Int?,
        onSuccess: (value: SubjectsResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.getIssueSubjects(
                    parentId,
                    formId,
                    formGroup
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun loadObjects(
        fiasStreetId: Int?,
        onSuccess: (value: ObjectsResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.getIssueObjects(
                    fiasStreetId
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun loadPhone(
        parentServiceId: Int?,
        onSuccess: (value: PhoneResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.getIssuePhone(
                    parentServiceId
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun createIssue(
        issueRequest: IssueRequest,
        attachments: List<MultipartBody.Part>?,
        onSuccess: (value: IssuesResponse) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.createIssue(
                    issueRequest,
                    attachments
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    /**
     * The defaults send an empty query, an empty sort and an empty category list, not nulls. Only
     * pending and status can be null.
     */
    suspend fun updateIssue(
        pending: Boolean? = null,
        query: String = "",
        status: Int? = null,
        categories: List<Int> = emptyList(),
        sort: String = "",
        onSuccess: (value: List<IssuesResponse.Data.IssueInfoDto>) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {

            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                // coroutineScope returns only after getIssuesList and any coroutines started in
                // this block have finished.
                coroutineScope {
                    issuesRepository.getIssuesList(
                        pending,
                        query,
                        status,
                        categories,
                        sort
                    )
                }
            }

            withContext(
                Dispatchers.Main, ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    /**
     * attachments comes last and defaults to null, so callers can leave it out. createIssue
     * instead takes it before the callbacks and has no default.
     */
    suspend fun performIssueAction(
        issueId: String,
        issueActionRequest: IssueActionRequest,
        onSuccess: (value: IssuesResponse) -> Unit,
        onError: (error: ChatResult) -> Unit,
        attachments: List<MultipartBody.Part>? = null
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.performIssueAction(
                    issueId,
                    issueActionRequest,
                    attachments
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun cancelIssue(
        id: String,
        reason: String,
        onSuccess: (value: Boolean) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.setIssueStatus(
                    id,
                    reason
                ).checkResponse()

                // onSuccess always receives false here. The response counts only through
                // checkResponse(); its body is not read.
                false
            }

            withContext(Dispatchers.Main, ResultNotifier(onSuccess, result, onError))
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    suspend fun confirmIssue(
        id: String,
        reason: String,
        onSuccess: (value: Boolean) -> Unit,
        onError: (error: ChatResult) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                issuesRepository.updateIssueField(
                    id,
                    reason
                ).checkResponse()

                // onSuccess always receives true here, the opposite constant from cancelIssue. The
                // reason string is sent through updateIssueField, not setIssueStatus.
                true
            }

            withContext(Dispatchers.Main, ResultNotifier(onSuccess, result, onError))
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }



}
