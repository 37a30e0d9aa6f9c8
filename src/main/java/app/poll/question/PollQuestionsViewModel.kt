/*
 * Holds the state of a poll answered one question at a time. On creation the poll's questions are
 * mapped to QuestionItem rows. Navigation moves a 1-based index that currentQuestionLiveData reads
 * whenever the list is re-emitted, and selections and comments update that list. Submission
 * requires every question to have a checked variant before fillPoll runs, and PollSentHandler
 * reports success through sendResult.
 */
package app.poll.question

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.claims.model.Poll
import app.claims.model.PollQuestion
import app.download.FileOpener
import app.file.RemoteFile
import app.issues2.PollsUseCase
import app.mapper.PollQuestionMapper
import app.ui.util.refreshValue
import app.ui.util.toResultFlow
import navigation.NavigationAction
import ru.telralor.ed.environment.enums.PollType
import model.BaseViewModel
import model.Event
import model.ItemIdentity
import model.StringResolver
import polls.PollsFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.FillPollRequest
import ru.telralor.ed.environment.enums.PollQuestionType

class PollQuestionsViewModel(
    private val poll: Poll?,
    private val pollsInteractor: PollsUseCase,
    private val resourceManager: StringResolver,
    private val remoteFileUtil: FileOpener
) : BaseViewModel() {

    private val _questions = MutableLiveData<List<QuestionItem>>()

    /**
     * Recomputed only when _questions emits, so a change to currentIndex reaches observers after
     * the list is refreshed.
     */
    val currentQuestionLiveData: LiveData<QuestionItem?> =
        _questions.map { getCurrentQuestion() }

    val sendResult = MutableLiveData<Event<Unit>>()
    val submitRequest = MutableLiveData<Event<Unit>>()
    val fileState = remoteFileUtil.getFlow().toResultFlow().asLiveData()

    /**
     * 1-based position of the shown question; lookups subtract one, so index 1 is the first item.
     */
    private var currentIndex: Int = 1
    private var questionCount: Int = 1

    val currentIndexValue get() = currentIndex
    val pollType get() = poll?.pollType
    val questionCountValue get() = questionCount

    val isPollNotSubmitted
        get() = pollType == PollType.POLL && poll?.legallySignificant == false

    init {
        loadPoll()
    }

    fun submit() {
        // Polls of type POLL that are not legally significant only emit submitRequest and leave
        // sending to its observer; every other type is sent at once, not silent.
        if (isPollNotSubmitted) {
            if (validateQuestions()) submitRequest.value = Event(Unit)
        } else {
            sendPoll(false)
        }
    }

    fun openFile(context: Context, file: RemoteFile) {
        launchWithLoading(false) {
            remoteFileUtil.open(context, file)
        }
    }

    fun setQuestionCount(questionCount: Int) {
        this.questionCount = questionCount
    }

    fun sendPoll(silent: Boolean) {
        launchMain {
            // Validation runs before the request is built, so an incomplete poll shows the alert
            // and nothing is sent.
            if (!validateQuestions()) return@launchMain
            // A null poll sends id 0; PollSentHandler runs on success and handleState receives the
            // request states.
            pollsInteractor.fillPoll(
                poll?.id ?: 0L,
                FillPollRequest.create(_questions.value, silent),
                PollSentHandler(this@PollQuestionsViewModel),
                ::handleState
            )
        }
    }

    /**
     * Passes when the list is empty or absent.
     */
    private fun validateQuestions(): Boolean = when {
        hasAnyVariantChecked() -> {
            showDialog(
                resourceManager.getString(R.string.attention),
                resourceManager.getString(R.string.poll_empty_questions_alert)
            )
            false
        }
        else -> true
    }

    fun setComment(comment: String) {
        val list = _questions.value.orEmpty()
        // Only the item at currentIndex - 1 is replaced through copy; with currentIndex 2 the
        // second question gets the comment.
        _questions.value = list.mapIndexed { i, q ->
            if (i == currentIndex - 1) q.copy(comment = comment) else q
        }
    }

    fun navigateToAttachments() {
        navigate(NavigationAction.NavigateCommand(PollsFragment::class.java, true))
    }

    fun nextQuestion() {
        // Unbounded here; past either end getOrNull makes the current question null.
        currentIndex++
        _questions.refreshValue()
    }

    fun previousQuestion() {
        currentIndex--
        _questions.refreshValue()
    }

    fun selectVariant(selectedVariant: VariantItem) {
        val question = getCurrentVariants()

        question?.forEach {
            // Mutates in place: tapping the checked variant unchecks it, tapping another checks it
            // and clears the rest, so at most one stays checked.
            it.isChecked = when {
                it.id == selectedVariant.id -> !it.isChecked
                else -> false
            }
        }
        // Needed because the list itself is unchanged and only its elements were mutated.
        _questions.refreshValue()
    }

    private fun getCurrentQuestion() =
        _questions.value?.getOrNull(currentIndex - 1)

    private fun getCurrentVariants() =
        getCurrentQuestion()?.variantItems

    private fun loadPoll() {
        poll?.let {
            setQuestionCount(it.questions.size)
            _questions.value = PollQuestionMapper.toQuestionItems(it)
        }
    }

    // True when at least one question has no checked variant
    private fun hasAnyVariantChecked() =
        !_questions.value.isNullOrEmpty() &&
            _questions.value?.any {
                // A question with no variants at all also counts as unanswered.
                it.variantItems.filter { variantItem ->
                    variantItem.isChecked
                }.isEmpty()
            } == true

    data class QuestionItem(
        val question: PollQuestion,
        val pollName: String?,
        val variantItems: List<VariantItem>,
        val comment: String,
        val index: Int,
        val attachedFiles: List<RemoteFile>
    ) : ItemIdentity {

        override val itemId: String = question.id.toString()
        /**
         * Taken once at creation from the generated hashCode over all constructor properties.
         */
        override val itemHash: Int = hashCode()

        /**
         * Builds this question's rows: the question itself, its variants in order, then a comment
         * row only when needComment is true.
         */
        fun buildItems(needComment: Boolean): List<ItemIdentity> {
            val items = mutableListOf<ItemIdentity>()
            items.add(this)
            items.addAll(variantItems)

            if (needComment) {
                items.add(
                    QuestionCommentItem(
                        question.id,
                        comment
                    )
                )
            }

            return items
        }
    }

    data class VariantItem(
        val id: Int?,
        val questionId: Int?,
        val text: String?,
        val type: PollQuestionType?,
        val attachedFile: RemoteFile? = null,
        var isChecked: Boolean = false
    ) : ItemIdentity {
        override val itemId: String = id.toString()
        override val itemHash: Int = hashCode()
    }

    data class QuestionCommentItem(
        val questionId: Long?,
        val comment: String
    ) : ItemIdentity {
        /**
         * The prefix keeps this row's id apart from question and variant ids, which are plain
         * numbers.
         */
        override val itemId: String = "QuestionComment_$questionId"
        override val itemHash: Int = hashCode()
    }
}
