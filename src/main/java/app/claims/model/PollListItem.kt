/*
 * Describes one poll as shown in a list, with its addresses, dates, questions and status, and
 * turns its status and end date into a localized line of text.
 */
package app.claims.model

import android.content.Context
import model.ItemIdentity
import address.Address2
import org.threeten.bp.LocalDate
import model.PollDate
import app.ui.util.DateTimeUtils
import legal.PollStatus
import ru.telralor.ed.environment.enums.PollType
import ru.telralor.ed.R

data class PollListItem(
    val id: Long?,
    val address: Address2?,
    val addresses: List<Address2>,
    val beginDate: PollDate?,
    val endDate: PollDate?,
    val description: String,
    val isMyPoll: Boolean,
    val type: PollType?,
    val pollPassDate: LocalDate?,
    val isPrefecturePoll: Boolean, // Префектурное голосование
    val questions: List<PollQuestion>,
    val status: PollStatus?,
    val targetingUnom: Int?,
    val title: String,
    val version: String
) : ItemIdentity {

    /**
     * Picks a string template by status and fills it with endDate formatted by the day-month-time
     * pattern. A null endDate fills the template with an empty string, and a null or any other
     * status yields an empty result.
     */
    fun getStatusText(context: Context): String {
        val endDateText = endDate?.format(DateTimeUtils.getDayMonthTimeFormatAlt()) ?: ""

        return when (status) {
            PollStatus.ACTIVE -> {
                context.getString(R.string.polls_status_active_template, endDateText)
            }

            PollStatus.OLD -> {
                context.getString(R.string.polls_status_old_template, endDateText)
            }

            PollStatus.INTERRUPTED -> {
                context.getString(R.string.polls_status_interrupted_template, endDateText)
            }

            PollStatus.PASSED -> {
                context.getString(R.string.polls_status_passed_template, endDateText)
            }

            else -> {
                ""
            }
        }
    }
}
