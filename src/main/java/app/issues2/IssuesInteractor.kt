/*
 * Wraps each IssuesRemote call in the same sequence: run a SuccessNotifier on the main dispatcher,
 * run the request on Dispatchers.IO, then hand the value to a ResultNotifier on the main
 * dispatcher. On any Exception, it instead hands the callback, the interactor and the exception to
 * an ErrorNotifier. Results reach callers only through the callback pairs, and every suspend
 * method returns Unit. The error mapper goes to ErrorHandlingBase, and the repository field is
 * internal so other code in the module can reach it. loadIssues is the one method that delegates
 * to issuesCombiner instead of calling the repository directly.
 */
package app.issues2

import app.ui.util.checkResponse
import app.remote.IssuesRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import model.ErrorMapper
import model.UiState
import okhttp3.MultipartBody
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.request.IssueRequest
import ru.telralor.ed.domain.server_models.response.CategoryResponse
import ru.telralor.ed.domain.server_models.response.FormResponse
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.domain.server_models.response.ObjectsResponse
import ru.telralor.ed.domain.server_models.response.PhoneResponse
import ru.telralor.ed.domain.server_models.response.SubjectsResponse

/**
 * Keeps no mutable state of its own; the only field is the repository, which every method reads
 * and none replaces.
 */
class IssuesInteractor(
    internal val repository: IssuesRemote,
    errorHandler: ErrorMapper
): ErrorHandlingBase(errorHandler) {

    /**
     * Generic so the caller gets back exactly the address object it passed in, typed as T, once
     * confirmIssue has passed checkResponse; the repository never sees address.
     */
    suspend fun <T> loadUserPlace(
        address: T,
        userPlaceId: Int?,
        onSuccess: (value: T) -> Unit,
        onError: (error: UiState) -> Unit
    ) {
        // The try spans all three steps, so an exception thrown by the SuccessNotifier, the
        // request or the ResultNotifier itself ends in the same ErrorNotifier call.
        try {
            // The second argument is the block withContext executes, and it runs before the
            // request starts, so whatever the SuccessNotifier does with onError happens on the
            // main thread ahead of any network work.
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            // withContext suspends until the IO block finishes and rethrows anything thrown inside
            // it, so result is only assigned when the request and checkResponse both complete.
            val result = withContext(Dispatchers.IO) {
                // When userPlaceId is null, confirmIssue is called with a null userPlaceId
                // rather than being skipped.
                repository.confirmIssue(
                    userPlaceId
                ).checkResponse()

                // The confirmIssue response is dropped after checkResponse; the block's value is
                // the unchanged address.
                address
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onError)
            )
        } catch (ex: Exception) {
            // Inside the catch, this is the IssuesInteractor, which is handed to ErrorNotifier
            // together with onError and the caught exception.
            withContext(Dispatchers.Main, ErrorNotifier(onError, this, ex))
        }
    }

    /**
     * Unlike loadUserPlace, the IssuesResponse from getIssues is passed on without checkResponse;
     * both ids may be null and are forwarded as is.
     */
    suspend fun loadIssue(
        issueId: Int?,
        versionNumber: Int?,
        onSuccess: (value: IssuesResponse) -> Unit,
        onError: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                repository.getIssues(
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

    /**
     * Both strings are forwarded unchanged to getIssueList, and the response is delivered as
     * received with no checkResponse.
     */
    suspend fun loadIssueItems(
        issueId: String,
        source: String,
        onSuccess: (value: IssuesResponse) -> Unit,
        onError: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                repository.getIssueList(
                    issueId,
                    source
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
     * subjectId is required, while userPlaceId may be null and is passed on as is.
     */
    suspend fun loadForm(
        subjectId: Int,
        userPlaceId: Int?,
        onSuccess: (value: FormResponse) -> Unit,
        onError: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                repository.getIssueForm(
                    subjectId,
                    userPlaceId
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
     * catId is required while parentId may be null; the CategoryResponse goes to onSuccess
     * unmodified.
     */
    suspend fun loadCategories(
        catId: Int,
        parentId: Int?,
        onSuccess: (value: CategoryResponse) -> Unit,
        onError: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                repository.getIssueCategory(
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

    /**
     * Uses onResultListener and onErrorListener in place of onSuccess and onError but follows the
     * same notifier sequence; all three ids are nullable and forwarded in order.
     */
    suspend fun loadSubjects(
        objectId: Int?,
        categoryId: Int?,
        userPlaceId: Int?,
        onResultListener: (value: SubjectsResponse) -> Unit,
        onErrorListener: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onErrorListener))

            val result = withContext(Dispatchers.IO) {
                repository.getIssueSubjects(
                    objectId,
                    categoryId,
                    userPlaceId
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onResultListener, result, onErrorListener)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onErrorListener, this, ex))
        }
    }

    /**
     * Forwards a possibly null fiasStreetId to getIssueObjects and delivers the ObjectsResponse as
     * received.
     */
    suspend fun loadObjects(
        fiasStreetId: Int?,
        onSuccess: (value: ObjectsResponse) -> Unit,
        onError: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                repository.getIssueObjects(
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

    /**
     * Forwards parentServiceId, which may be null, and delivers the PhoneResponse as received.
     */
    suspend fun loadPhone(
        parentServiceId: Int?,
        onSuccess: (value: PhoneResponse) -> Unit,
        onError: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                repository.getIssuePhone(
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
        onError: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onError))

            val result = withContext(Dispatchers.IO) {
                // orEmpty turns a null attachments list into an empty one, so the repository
                // always receives a non-null list; passing null and passing emptyList() produce
                // the same call.
                repository.createIssue(
                    issueRequest,
                    attachments.orEmpty()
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
     * onSuccess and onStateChanged follow the defaulted parameters without defaults of their own,
     * so a caller skipping the defaults must name onSuccess, since only the final lambda can be
     * written as a trailing lambda.
     */
    suspend fun loadIssues(
        pending: Boolean? = null,
        ouIds: String = "",
        status: Int? = null,
        categories: List<Int> = emptyList(),
        sort: String = "",
        onSuccess: (value: List<IssuesResponse.Data.IssueInfoDto>) -> Unit,
        onStateChanged: (error: UiState) -> Unit
    ) {
        try {

            withContext(Dispatchers.Main, SuccessNotifier(onStateChanged))

            val result = withContext(Dispatchers.IO) {
                // coroutineScope returns only after both searches of issuesCombiner have
                // finished.
                coroutineScope {
                    // this@IssuesInteractor passes the interactor, because a bare this here would
                    // be the CoroutineScope created by coroutineScope.
                    issuesCombiner(
                        this@IssuesInteractor,
                        pending,
                        ouIds,
                        status,
                        categories,
                        sort
                    )
                }
            }

            withContext(
                Dispatchers.Main, ResultNotifier(onSuccess, result, onStateChanged)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onStateChanged, this, ex))
        }
    }

    /**
     * photos comes last and defaults to null, so callers can leave it out. createIssue
     * instead takes it before the callbacks and has no default.
     */
    suspend fun performIssueAction(
        issueAction: String,
        request: IssueActionRequest,
        onSuccess: (value: IssuesResponse) -> Unit,
        onFailure: (error: UiState) -> Unit,
        photos: List<MultipartBody.Part>? = null
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onFailure))

            val result = withContext(Dispatchers.IO) {
                // photos.orEmpty() maps the null default to an empty list, so leaving photos out
                // and passing an empty list send the same request.
                repository.performIssueAction(
                    issueAction,
                    request,
                    photos.orEmpty()
                )
            }

            withContext(
                Dispatchers.Main,
                ResultNotifier(onSuccess, result, onFailure)
            )
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onFailure, this, ex))
        }
    }

    /**
     * The Boolean sent to onSuccess is a constant set inside the IO block, not a value read from
     * the setIssueStatus response.
     */
    suspend fun cancelIssue(
        uid: String?,
        processId: String?,
        onSuccess: (value: Boolean) -> Unit,
        onState: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onState))

            val result = withContext(Dispatchers.IO) {
                // checkNotNull throws IllegalStateException for a null uid or processId before
                // setIssueStatus is called, checking uid first; that exception leaves the IO block
                // and reaches ErrorNotifier the same way a network failure does.
                repository.setIssueStatus(
                    checkNotNull(uid),
                    checkNotNull(processId)
                ).checkResponse()

                false
            }

            withContext(Dispatchers.Main, ResultNotifier(onSuccess, result, onState))
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onState, this, ex))
        }
    }

    /**
     * Takes the same nullable uid and processId as cancelIssue and applies the same checkNotNull
     * guards, so a null in either ends in ErrorNotifier without any request being sent.
     */
    suspend fun confirmIssue(
        uid: String?,
        processId: String?,
        onSuccess: (value: Boolean) -> Unit,
        onState: (error: UiState) -> Unit
    ) {
        try {
            withContext(Dispatchers.Main, SuccessNotifier(onState))

            val result = withContext(Dispatchers.IO) {
                repository.updateIssueField(
                    checkNotNull(uid),
                    checkNotNull(processId)
                ).checkResponse()

                // onSuccess always receives true here, the opposite constant from cancelIssue. The
                // source is sent through updateIssueField, not setIssueStatus.
                true
            }

            withContext(Dispatchers.Main, ResultNotifier(onSuccess, result, onState))
        } catch (ex: Exception) {
            withContext(Dispatchers.Main, ErrorNotifier(onState, this, ex))
        }
    }



}
