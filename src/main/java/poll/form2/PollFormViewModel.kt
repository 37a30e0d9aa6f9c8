/*
 * Backs a poll-creation form. It keeps the question pages in questionsLiveData and copies each
 * change into pollCreationProvider.newPoll, so the stored draft follows the screen. Theme and type
 * choices come either from a form-list request, made at construction when the draft has no themes,
 * or from the draft through restoreFromDto, which also publishes the draft to newPollLiveData.
 * selectedPositionLiveData marks the page that file and answer edits apply to. Updates go through
 * postValue, so reading value right after a post can still return the previous list.
 */
package poll.form2

import androidx.lifecycle.MutableLiveData
import answers.OssQuestionPageItem
import app.attachment.PollAnswerItem
import app.attachment.PollQuestionPageItem
import app.download.AttachedFileVerifier
import app.file.LocalFile
import app.issues2.PollsUseCase
import app.model.Question
import navigation.NavigationAction
import app.ui.util.removeAllOf
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import model.BaseViewModel
import model.StringResolver
import poll.preview.PollPreviewFragment
import ru.telralor.ed.R
import model.UiState as State
import ru.telralor.ed.domain.server_models.response.FormListResponse
import ru.telralor.ed.domain.server_models.response.FormListResponse.Data.QuestionTheme
import ru.telralor.ed.environment.enums.PollType

class PollFormViewModel(
    private val pollsInteractor: PollsUseCase,
    private val pollCreationProvider: PollCreationProvider,
    resourceManager: StringResolver,
    private val attachedFileVerifier: AttachedFileVerifier,
) : BaseViewModel() {

    companion object {

        /**
         * Upper bound on page count for every poll type other than PollType.POLL, including when
         * no poll type is known yet.
         */
        private const val OSS_QUESTION_ITEM_LIMIT = 100

        private const val POLL_QUESTION_ITEM_LIMIT = 30
    }

    /**
     * Theme spinner source. It is filled in place by handleFormList and replaced by
     * restoreFromDto. The OSS pages built here receive this same list instance.
     */
    private var questionThemeItems = mutableListOf<QuestionTheme>()

    private var questionTypeItems = mutableListOf<Pair<String, String>>()

    // Placeholder entries shown first in the theme and type spinners
    private val ossGroupThemePlaceholder =
            QuestionTheme(
                    id = - 999,
                    parent = null,
                    title = resourceManager.getString(R.string.choose_oss_group_theme)
            )

    private val ossThemePlaceholder =
            QuestionTheme(
                    id = null,
                    parent = - 999,
                    title = resourceManager.getString(R.string.choose_oss_theme)
            )

    /**
     * The group placeholder's id equals the theme placeholder's parent, which ties the two entries
     * together.
     */
    private val typePlaceholder = "-999" to resourceManager.getString(R.string.choose_type_spinner)

    val mimeTypes = attachedFileVerifier.mimeTypes

    /**
     * Starts from a copy of the draft's saved pages, or holds null when the draft has none.
     */
    val questionsLiveData = MutableLiveData<MutableList<Question>>(pollCreationProvider.newPoll?.createdQuestions?.toMutableList())

    val canSubmitLiveData = MutableLiveData<Boolean>()

    val newPollLiveData = MutableLiveData<NewPollDto>()

    val selectedPositionLiveData = MutableLiveData<Int>()

    init {
        // The request runs only when the draft has no stored themes. A draft that already has
        // themes must be brought back through restoreFromDto.
        if (pollCreationProvider.newPoll?.questionThemes.isNullOrEmpty()) loadForm()
    }

    /**
     * Builds two auto-created pages that preselect the draft's admin choice and order themes. They
     * replace the whole page list instead of being added to it.
     */
    private fun addOssQuestions() {
        val questionsItem = OssQuestionPageItem(ossQuestionThemes = questionThemeItems, isAutoCreated = true)
                .apply { selectThemeById(pollCreationProvider.newPoll?.adminChoiceThemeId) }
        val orderPageItem = OssQuestionPageItem(ossQuestionThemes = questionThemeItems, isAutoCreated = true)
                .apply { selectThemeById(pollCreationProvider.newPoll?.adminOrderThemeId) }

        with(questionsLiveData) {
            val pages: MutableList<Question> = mutableListOf(questionsItem, orderPageItem)
            postValue(pages)
            // The posted list itself: value still holds the old one until the post is delivered.
            pollCreationProvider.newPoll = pollCreationProvider.newPoll
                    ?.copy(createdQuestions = pages)
        }
    }

    fun restoreFromDto() {
        newPollLiveData.postValue(pollCreationProvider.newPoll)
        // Both lists are copied with toMutableList, so later edits here do not touch the lists
        // kept in the draft.
        questionThemeItems = pollCreationProvider.newPoll?.questionThemes.orEmpty().toMutableList()
        questionTypeItems = pollCreationProvider.newPoll?.questionTypes.orEmpty().toMutableList()
    }

    /**
     * Each list is cleared first and then gets its placeholders at the front, so a repeated
     * response does not duplicate entries. A missing data block leaves only the placeholders.
     */
    private fun handleFormList(response: FormListResponse) {
        questionTypeItems.run {
            clear()
            add(typePlaceholder)
            addAll(response.data?.questionTypes?.toList().orEmpty())
        }
        questionThemeItems.run {
            clear()
            add(ossGroupThemePlaceholder)
            add(ossThemePlaceholder)
            addAll(response.data?.questionThemes.orEmpty().values)
        }
        // The draft receives references to these same mutable lists, so it sees any later in-place
        // change to them.
        pollCreationProvider.newPoll = pollCreationProvider.newPoll
                ?.copy(questionThemes = questionThemeItems, questionTypes = questionTypeItems)
        // Drafts flagged with isAddedQuestions get the two preset OSS pages. All other drafts get
        // one blank page.
        if (pollCreationProvider.newPoll?.isAddedQuestions == true) addOssQuestions()
        else addQuestion()
    }

    private fun loadForm() {
        launchMain {
            pollsInteractor.getFormList(
                    onSuccess = ::handleFormList,
                    onError = ::handleState
            )
        }
    }

    /**
     * Jumps to an empty page ahead of the selection instead of adding one. For example, with the
     * selection at 0 and page 1 still empty, emptyIndex is 1 > 0, so page 1 is selected and
     * nothing is added.
     */
    fun addQuestion() {
        val emptyIndex = findFirstEmptyIndex()
        if (emptyIndex > currentPosition()) return selectedPositionLiveData.postValue(emptyIndex)

        val items = questionsLiveData.value ?: mutableListOf()

        // Until restoreFromDto has posted a draft, pollType reads null. The limit is then 100 and
        // the new page is an OssQuestionPageItem.
        val questionLimit = if (newPollLiveData.value?.pollType == PollType.POLL) POLL_QUESTION_ITEM_LIMIT
        else OSS_QUESTION_ITEM_LIMIT

        // Once the limit is reached, the call adds nothing and changes no state.
        if (items.size >= questionLimit) return

        val item: Question = if (newPollLiveData.value?.pollType == PollType.POLL) {
            PollQuestionPageItem(questionTypeItems = questionTypeItems)
        } else {
            OssQuestionPageItem(ossQuestionThemes = questionThemeItems)
        }

        // When value is non-null this is the list LiveData already holds, so add changes it in
        // place before the post arrives.
        val newList = items
        newList.add(item)

        questionsLiveData.postValue(newList)
        // newList itself: value is still null before the first post is delivered.
        pollCreationProvider.newPoll = pollCreationProvider.newPoll
                ?.copy(createdQuestions = newList)

        // The new page becomes the selected one.
        selectedPositionLiveData.postValue(newList.lastIndex)
    }

    fun removeFile(file: LocalFile) {
        val position = currentPosition()

        // The list is copied before the page at the selection is swapped for a changed copy. An
        // index past the end throws.
        val newList = (questionsLiveData.value ?: return).toMutableList()

        // Page types other than these two are left as they are, but the list is still reposted.
        when (val selectedQuestion = newList[position]) {
            is PollQuestionPageItem -> {
                newList[position] = selectedQuestion.copy(attachedFiles = selectedQuestion.attachedFiles removeAllOf file)
            }
            is OssQuestionPageItem -> {
                newList[position] = selectedQuestion.copy(attachedFiles = selectedQuestion.attachedFiles removeAllOf file)
            }
        }

        updateQuestions(newList)
    }

    fun attachFilesToQuestion(files: List<LocalFile>) {
        val position = currentPosition()

        val newList = (questionsLiveData.value ?: return).toMutableList()

        val selectedQuestion = newList[position]

        // The draft must be non-null here. A non-null result from validate is an error message; it
        // is reported and no file is attached.
        attachedFileVerifier.validate(pollCreationProvider.newPoll!!, files)?.let {
            handleState(State.Error(it))
            return
        }

        when (selectedQuestion) {
            is PollQuestionPageItem -> {
                newList[position] = selectedQuestion.copy(
                        attachedFiles = selectedQuestion.attachedFiles + files
                )
            }
            is OssQuestionPageItem -> {
                newList[position] = selectedQuestion.copy(
                        attachedFiles = selectedQuestion.attachedFiles + files
                )
            }
        }

        updateQuestions(newList)
    }

    fun attachFileToAnswer(answerItem: PollAnswerItem, file: LocalFile) {
        // Validation runs before the page list is read, so a rejected file changes nothing.
        attachedFileVerifier.validate(pollCreationProvider.newPoll!!, listOf(file))?.let {
            handleState(State.Error(it))
            return
        }

        val position = currentPosition()

        val newList = (questionsLiveData.value ?: return).toMutableList()
        val selectedQuestion = newList[position]

        if (selectedQuestion is PollQuestionPageItem) {
            // answerItems is changed in place inside the existing page object, so the old list
            // sees the change too. If answerItem is absent, indexOf gives -1 and the indexed write
            // throws.
            selectedQuestion.answerItems.run {
                val i = indexOf(answerItem)
                this[i] = this[i].copy(attachedFile = file)
            }
        }

        updateQuestions(newList)
    }

    fun openPreview() {
        val fragment = PollPreviewFragment.newInstance()
        navigate(NavigationAction.NavigateAction(fragment))
    }

    fun removeQuestion(question: Question?) {
        // When value is non-null, newList is the held list itself, so remove changes it in place
        // and the draft copy below sees the change.
        val newList = questionsLiveData.value ?: mutableListOf()

        newList.remove(question)
        questionsLiveData.postValue(newList)
        pollCreationProvider.newPoll = pollCreationProvider.newPoll
                ?.copy(createdQuestions = questionsLiveData.value)
    }

    fun removeAnswerFile(answerItem: PollAnswerItem) {
        val position = currentPosition()

        val newList = (questionsLiveData.value ?: return).toMutableList()
        val selectedQuestion = newList[position]

        if (selectedQuestion is PollQuestionPageItem) {
            selectedQuestion.answerItems.run {
                val i = indexOf(answerItem)
                this[i] = this[i].copy(attachedFile = null)
            }
        }

        updateQuestions(newList)
    }

    fun selectNextQuestion() {
        currentPosition().let {
            // The selection advances only while it is before the last page. An empty or null list
            // never moves it.
            if(it < (questionsLiveData.value?.size ?: 0) - 1) selectedPositionLiveData.postValue(it.inc())
        }
    }

    fun selectPreviousQuestion() {
        currentPosition().let { if(it > 0) selectedPositionLiveData.postValue(it.dec()) }
    }

    fun selectPosition(position: Int) {
        // A position equal to the current one is not posted again, so observers are not triggered
        // twice.
        if(currentPosition() != position) selectedPositionLiveData.postValue(position)
    }

    /**
     * Before any selection has been posted, the first page counts as selected.
     */
    private fun currentPosition() = selectedPositionLiveData.value ?: 0

    /**
     * With no list, the comparison is null == position, which is false.
     */
    fun isLastQuestion(position: Int) = questionsLiveData.value?.size?.plus(-1) == position

    private fun updateQuestions(items: MutableList<Question>) {
        questionsLiveData.postValue(items)
        pollCreationProvider.newPoll = pollCreationProvider.newPoll
                ?.copy(createdQuestions = items)
    }

    fun updateCanSubmit() {
        // all on an empty list gives true, so a form with zero pages can submit. A null list gives
        // false.
        canSubmitLiveData.postValue(questionsLiveData.value?.all { it.isValid() } == true)
    }

    // Index of the first question without text after the selected one, or -1
    private fun findFirstEmptyIndex(): Int {
        // Indexes are counted within the list filtered to that page type, and only pages after the
        // current selection count. For any other poll type, -1 is returned.
        val items = questionsLiveData.value.orEmpty()

        when (newPollLiveData.value?.pollType) {
            PollType.POLL -> items.filterIsInstance<PollQuestionPageItem>().forEachIndexed { index, item ->
                if (item.question.isEmpty() && index > currentPosition()) return index
            }
            PollType.OSS -> items.filterIsInstance<OssQuestionPageItem>().forEachIndexed { index, item ->
                if (item.question.isEmpty() && index > currentPosition()) return index
            }
            else -> return -1
        }
        return -1
    }
}
