/*
 * Loads one poll's details when the view model is created, turns them into a list of display
 * items, and exposes the poll, those items, its address and file download progress as LiveData.
 * Loading runs through launchRequest, and updateItems then builds the list on the main thread and
 * afterwards fetches the address by unom. Active polls show only the details item. Other polls add
 * stats or a title, numbered questions and multi-address results. The class also opens files,
 * navigates to the fill screen with the current poll, and relays acceptance text wrapped in Event.
 */
package app.poll

import android.content.Context
import model.Event
import model.ListItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.claims.model.Poll
import app.claims.model.PollDetailsWithPrefecture
import app.claims.model.PollQuestion
import app.download.FileOpener
import app.file.RemoteFile
import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import app.poll.question.FillPollQuestionsFragment
import app.polls.PollDetailsLoader
import app.ui.util.toResultFlow
import navigation.NavigationAction
import model.PollDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import legal.PollStatus
import ru.telralor.ed.environment.enums.PollType
import poll2.PollStatsItem
import poll2.PollTitleItem
import poll2.QuestionItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

class PollViewModel(
        private val pollId: Long,
        private val isOwnPoll: Boolean,
        private val pollsInteractor: PollsUseCase,
        private val getPoll: PollDetailsLoader,
        profileInteractor: ProfileInteractor,
        private val remoteFileUtil: FileOpener,
) : ProfileViewModel(profileInteractor) {

    private val pollLiveData = MutableLiveData<Poll>()

    val poll: LiveData<Poll> = pollLiveData
    val items = MutableLiveData<List<ListItem>>()
    val address = MutableLiveData<AddressResponse?>()
    val acceptanceText = MutableLiveData<Event<String>>()

    val state = remoteFileUtil.downloadProgress().toResultFlow().asLiveData()

    init {
        // Runs once per instance because it is called from init.
        loadPoll()
    }

    private fun loadPoll() {
        launchRequest {
            val loadedPoll = getPoll.loadPollDetails(pollId)
            // A null result leaves poll, items and address unset.
            if (loadedPoll != null) {
                // updateItems assigns LiveData.value, which must be done on the main thread.
                withContext(Dispatchers.Main) {
                    updateItems(loadedPoll)
                }
            }
        }
    }

    private fun handlePollAcceptanceText(text: String) {
        acceptanceText.value = Event(text)
    }

    private fun updateItems(poll: Poll) {
        val list: MutableList<ListItem?> = mutableListOf()
        // The details item comes first whatever the status.
        val pollItem = PollDetailsWithPrefecture(poll, isOwnPoll)
        if (poll.status == PollStatus.ACTIVE) {
            list.add(pollItem)
        } else {
            // A null showFlat counts as false, and only the POLL type can show flats.
            val showFlat = poll.pollType == PollType.POLL && poll.showFlat == true
            val stats = PollStatsItem(poll.votersCount ?: 0, showFlat, poll.multiAddressResults.isNullOrEmpty().not())
            // Questions are numbered from 1, so three questions become 1, 2 and 3. A missing poll
            // type is treated as POLL.
            val questions = poll.questions?.mapIndexed { index: Int, question: PollQuestion ->
                QuestionItem(index + 1, question, poll.pollType ?: PollType.POLL)
            } ?: emptyList()
            list.add(pollItem)
            // Results stay hidden for a legally significant poll until its end date has passed
            val hideResults = poll.legallySignificant ==true && (poll.endDate == null || poll.endDate!!.isAfter(PollDate.now()))
            if (hideResults.not()) {
                // OSS polls get a title item in place of the stats item.
                if (poll.pollType == PollType.OSS) {
                    list.add(PollTitleItem(R.string.my_vote_oss_title))
                } else {
                    list.add(stats)
                }
                list.addAll(questions)
            }
            // These are added even when the results above are hidden.
            if (poll.multiAddressResults.isNullOrEmpty().not()) list.addAll(poll.multiAddressResults!!)
        }
        items.value = list.filterNotNull()
        pollLiveData.value = poll
        launchMain {
            // With no unom the address is set to null.
            val address = if (poll.unom != null) {
                loadAddressByUnom(poll.unom!!.toInt())
            } else null

            this@PollViewModel.address.value = address
        }
    }


    fun downloadFile(context: Context, file: RemoteFile) {
        launchRequest(false) {
            remoteFileUtil.open(context, file)
        }
    }

    fun openShareDialog() {
        // poll.value stays null until a load has succeeded.
        navigate(NavigationAction.NavigateAction((FillPollQuestionsFragment.newInstance(poll.value))))
    }

    fun observePollAcceptance() {
        launchMain {
            pollsInteractor.getPollAcceptanceData(::handlePollAcceptanceText, ::handleState)
        }
    }
}
