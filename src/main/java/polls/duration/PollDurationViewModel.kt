/*
 * Holds the duration step of poll creation as LiveData and writes each change back into the shared
 * poll kept by the PollCreationProvider. The begin date, the first and future durations and the
 * computed end date are each held in their own LiveData. Changes always flow in one way: the
 * fragment calls an update method, the LiveData changes, and a copied poll is written to the
 * provider. The end date is recomputed after every begin-date or duration change.
 */
package polls.duration

import model.BaseViewModel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import navigation.NavigationAction
import app.ui.polls.SelectInfoFragment
import app.ui.util.DateTimeUtils
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import fb.g_2

class PollDurationViewModel(
    private val pollCreationProvider: PollCreationProvider
) : BaseViewModel() {

    val pollLiveData = MutableLiveData<NewPollDto?>()
    val beginDateLiveData = MutableLiveData(getBeginDate())
    val firstDurationLiveData = MutableLiveData(pollCreationProvider.currentPoll()?.duration)
    /**
     * Also writes a default of 7 back into the provider's poll when it has no future duration yet.
     */
    val futureDurationLiveData = MutableLiveData(syncDuration())
    /**
     * Must stay declared after the begin date and first duration fields, because computeEndDate
     * reads their values while the object is being built.
     */
    val dateTextLiveData = MutableLiveData(computeEndDate())

    private fun getBeginDate(): String? {
        return pollCreationProvider.currentPoll()?.minBeginDate
    }

    fun loadPollState() {
        pollLiveData.value = pollCreationProvider.currentPoll()
        // This may be null; computeEndDate then falls back to the minimum begin date.
        beginDateLiveData.value = pollCreationProvider.currentPoll()?.beginDate
        dateTextLiveData.value = computeEndDate()
    }

    fun updateBeginDate(date: String) {
        beginDateLiveData.value = date
        // The end date is recomputed before the copy, so the stored poll carries a begin and end
        // date that match.
        dateTextLiveData.value = computeEndDate()
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                beginDate = beginDateLiveData.value,
                endDate = dateTextLiveData.value
            )
        )
    }

    fun updateDuration(identifier: Int, parcel: Parcelable?) {
        // Any other parcel value changes no duration, but the end date below is still recomputed
        // and stored.
        if (parcel == SelectOssDurationFragment.DurationType.FirstOssDuration) {
            firstDurationLiveData.value = identifier
            pollCreationProvider.updatePoll(
                pollCreationProvider.currentPoll()?.copy(
                    duration = firstDurationLiveData.value
                )
            )
        } else if (parcel == SelectOssDurationFragment.DurationType.FutureOssDuration) {
            futureDurationLiveData.value = identifier
            pollCreationProvider.updatePoll(
                pollCreationProvider.currentPoll()?.copy(
                    futureDuration = futureDurationLiveData.value
                )
            )
        }
        // Only the first duration moves the end date. A future duration change leaves it as it
        // was.
        dateTextLiveData.value = computeEndDate()
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                endDate = dateTextLiveData.value
            )
        )
    }

    // End date = begin date plus the first duration in days (7 by default)
    private fun computeEndDate(): String {
        val beginDate = beginDateLiveData.value ?: getBeginDate()
        // For example, with no first duration the end date is 7 days after the begin date, and
        // with a first duration of 10 it is 10 days after.
        val duration = firstDurationLiveData.value?.toLong() ?: 7L
        return g_2.parse(beginDate, DateTimeUtils.getDotDateFormat()).plusDays(duration)
            .format(DateTimeUtils.getDotDateFormat())
    }

    private fun syncDuration(): Int {
        val duration = pollCreationProvider.currentPoll()?.futureDuration ?: 7
        pollCreationProvider.updatePoll(
            pollCreationProvider.currentPoll()?.copy(
                futureDuration = duration
            )
        )
        return duration
    }

    fun openProcedureAgreement() {
        val fragment = SelectInfoFragment.newInstance()
        navigate(NavigationAction.NavigateAction(fragment))
    }
}
