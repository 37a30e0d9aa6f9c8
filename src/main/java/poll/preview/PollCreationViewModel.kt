/*
 * Builds a preview list for the poll draft held by PollCreationProvider and then submits it.
 * Construction loads the current user. An OSS draft without additional user info first fetches it,
 * and then a header plus numbered question items are published to pollItemsLiveData. Building also
 * writes the combined question list back into the provider's DTO, which createPoll later reads to
 * build the request, upload attachments with progress reporting and create the poll. Draft fields
 * are read from pollDraftLiveData, while the poll type and all updates go through the provider.
 */
package poll.preview

import android.content.Context
import androidx.lifecycle.MutableLiveData
import answers.OssQuestionPageItem
import app.attachment.PollQuestionPageItem
import app.download.PollUploader
import app.file.UploadingProgress
import app.issues2.PollsUseCase
import app.model.Question
import app.ui.util.formatDuration
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import domain.UserInfo
import navigation.NavigationAction
import model.BaseProgressViewModel
import model.Event
import model.ListItem
import ownermessage.OwnerMessageFragment
import polls.PollsFragment
import preview.PreviewHeaderItem
import preview.PreviewOssHeaderItem
import preview.PreviewOssQuestionItem
import preview.PreviewPollQuestionItem
import ru.telralor.ed.domain.server_models.request.CreatePollRequest
import ru.telralor.ed.domain.server_models.response.AdditionalUserInfoResponse
import ru.telralor.ed.domain.server_models.response.CreatePollResponse
import ru.telralor.ed.environment.enums.PollType
import userinfo.GetUserInfoUseCase

class PollCreationViewModel(
    private val pollCreationProvider: PollCreationProvider,
    private val pollsInteractor: PollsUseCase,
    private val uploadManager: PollUploader,
    private val context: Context,
    private val getUserInfo: GetUserInfoUseCase
) : BaseProgressViewModel() {

    /**
     * Read from the provider once at construction, so later setPollDto calls never change it; the
     * builders below see the draft as it was then.
     */
    val pollDraftLiveData: MutableLiveData<NewPollDto> = MutableLiveData(pollCreationProvider.getPollDto())
    val pollItemsLiveData: MutableLiveData<List<ListItem>> = MutableLiveData()
    val pollCreatedLiveData: MutableLiveData<Event<Unit>> = MutableLiveData()

    private var currentUserProfile: UserInfo? = null

    /**
     * Seeded from the draft, so an OSS draft that already carries this info skips the network load
     * in updateUser.
     */
    private val additionalUserInfoLiveData = MutableLiveData(pollDraftLiveData.value?.additionalUserInfo)

    /**
     * Kept in a field so the same listener is set and cleared; postValue lets the uploader report
     * from any thread.
     */
    private val uploadProgressListener: (UploadingProgress) -> Unit = {
        mutableProgress.postValue(it)
    }

    init {
        loadCurrentUser()
    }

    private fun loadCurrentUser() {
        launchWithLoading {
            val user = getUserInfo.execute(true)
            // Switches to Main because updateUser may reach buildPollItems, which assigns
            // LiveData.value, and that must happen on the main thread.
            withContext(Dispatchers.Main) {
                updateUser(user)
            }
        }
    }

    private fun updateUser(user: UserInfo?) {
        currentUserProfile = user
        // A null provider DTO or any other poll type builds nothing, so pollItemsLiveData stays
        // unset.
        when (pollCreationProvider.getPollDto()?.pollType) {
            PollType.POLL -> buildPollItems()
            PollType.OSS -> {
                // The OSS header needs the additional user info, so load it first if it is missing
                if (additionalUserInfoLiveData.value == null) {
                    loadAdditionalUserInfo()
                } else {
                    buildPollItems()
                }
            }
            else -> Unit
        }
    }

    private fun buildPollItems() {
        val list = ArrayList<ListItem>()
        // With a null draft there is no header, and the list holds only questions.
        pollDraftLiveData.value?.let {

            val headerItem = when (it.pollType) {
                PollType.POLL -> {
                    PreviewHeaderItem(
                        it.title,
                        it.description,
                        it.attachedFiles
                    )
                }
                else -> {
                    // Every type other than POLL gets this header; the full name falls back to an
                    // empty string when no additional info is loaded.
                    PreviewOssHeaderItem(
                        it.title,
                        it.description,
                        additionalUserInfoLiveData.value?.data?.fullName() ?: "",
                        currentUserProfile?.user?.avatarLink,
                        it.address?.addressCaption,
                        it.beginDate,
                        it.endDate,
                        formatDuration(it.duration),
                        it.addressFamiliarization,
                        it.receiptFormsInfo,
                        it.isDit,
                        it.attachedFiles
                    )
                }
            }

            list.add(headerItem)
        }

        val questions = collectQuestionItems()
        // Stores the combined list in the provider's DTO, so the DTO that createPoll reads carries
        // the compulsory questions too.
        pollCreationProvider.setPollDto(pollCreationProvider.getPollDto()?.copy(questions = questions))

        // Numbers come from the position in the combined list, including dropped entries; for the
        // types [poll, other, poll], the shown items are numbered 1 and 3.
        val questionItems = questions.mapIndexedNotNull { index, baseQuestionItem ->
            val number = index + 1
            val questionItem = when (baseQuestionItem) {
                is PollQuestionPageItem -> {
                    PreviewPollQuestionItem(number, baseQuestionItem)
                }
                is OssQuestionPageItem -> {
                    PreviewOssQuestionItem(number, baseQuestionItem)
                }
                else -> null
            }
            questionItem
        }
        list.addAll(questionItems)
        pollItemsLiveData.value = list
    }

    private fun collectQuestionItems(): MutableList<Question> {
        val list = ArrayList<Question>()

        // A null draft yields empty lists here, so the result can be empty.
        val createdQuestions = pollDraftLiveData.value?.createdQuestions ?: emptyList()
        val questionThemes = pollDraftLiveData.value?.questionThemes ?: emptyList()

        // Built for every poll type, but added to the result only for OSS below.
        val ossDefaultQuestions = ArrayList<OssQuestionPageItem>().apply {
            pollDraftLiveData.value?.compulsoryQuestions?.forEach { compulsoryQuestion ->
                val question0 = compulsoryQuestion.title ?: ""
                // The placeholder uses futureDuration, while the OSS header formats duration.
                val duration = pollDraftLiveData.value?.futureDuration
                // The title may contain a placeholder for the poll duration
                val question = question0.replace("{duration}", formatDuration(duration))

                val ossItem = OssQuestionPageItem(
                    ossQuestionThemes = questionThemes,
                    question = question,
                    isCompulsoryQuestion = true,
                    description = compulsoryQuestion.description
                ).apply {
                    // Picks the matching theme from questionThemes by the compulsory question's
                    // theme id.
                    selectThemeById(compulsoryQuestion.theme_id)
                }
                add(ossItem)
            }
        }

        // Compulsory questions go before the user's own questions, for OSS polls only
        if (pollDraftLiveData.value?.pollType == PollType.OSS) {
            list.addAll(ossDefaultQuestions)
        }

        // Created questions follow the compulsory ones; an OSS draft with 2 compulsory and 3
        // created questions gives 5 items, numbered 1 to 5.
        list.addAll(createdQuestions)
        return list
    }

    private fun handleAdditionalUserInfo(dto: AdditionalUserInfoResponse) {
        // Kept here so a later updateUser skips reloading, and copied into the provider's DTO so
        // createPoll's draft includes it.
        additionalUserInfoLiveData.value = dto
        pollCreationProvider.setPollDto(
            pollCreationProvider.getPollDto()?.copy(
                additionalUserInfo = dto
            )
        )
        buildPollItems()
    }

    private fun handleCreatePollResponse(dto: CreatePollResponse) {
        // The response content is not read; only a new Event is published.
        pollCreatedLiveData.value = Event(Unit)
    }

    private fun loadAdditionalUserInfo() {
        launchMain {
            // On error handleState is called and no items are built, so an OSS preview stays
            // empty.
            pollsInteractor.getAdditionalUserInfo(
                onSuccess = ::handleAdditionalUserInfo,
                onError = ::handleState
            )
        }
    }

    fun createPoll() {
        launchWithProgress {
            // Throws if the provider holds no DTO.
            val pollDto = pollCreationProvider.getPollDto()!!
            val request = CreatePollRequest.create(pollDto, context)
            // Set just before the upload and cleared right after, so progress is posted only while
            // attachments upload.
            uploadManager.setProgressListener(uploadProgressListener)
            uploadManager.uploadAttachments(pollCreationProvider.getPollDto()!!, request)
            uploadManager.setProgressListener(null)
            // Called only after uploadAttachments returns, with the same request object passed to
            // the uploader.
            pollsInteractor.createPoll(request, ::handleCreatePollResponse, ::handleState)
        }
    }

    fun addDefaultItem() {
        val fragment = OwnerMessageFragment.createInstance()
        navigate(NavigationAction.NavigateAction(fragment))
    }

    fun addAttachmentItem() {
        val fragment = PollsFragment()
        navigate(NavigationAction.NavigateAction(fragment, true))
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the listener, whose lambda captures this ViewModel, so the uploader stops
        // posting to its progress LiveData.
        uploadManager.setProgressListener(null)
    }
}
