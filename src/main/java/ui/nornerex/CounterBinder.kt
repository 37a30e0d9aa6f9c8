/*
 * Binds one water-counter form row in an adapter delegate list: showing the counter's texts,
 * driving the editable current-indication field and reporting edits back. When a holder is
 * created, invoke attaches a single IndicationTextWatcher to the field and reads once whether
 * today lies in a valid period. It then registers a PayloadBindAction, which on every bind calls
 * the companion helpers in this order: IME action, static texts, then indication state. The
 * watcher and the period flag live for as long as the holder does and are shared by all of its
 * binds. Typed values leave through indicationChangedListener as the adapter position plus the
 * parsed Float.
 */
package ui.nornerex

import model.ApiResult as ElectricityIndicationState
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import views.ViewIds
import app.nornerex.model.NorneRexForm
import app.period.EdgeDaysRule
import ru.telralor.ed.R
import app.ui.util.formatIndication
import app.ui.util.getLongDateFormat
import app.ui.util.hide
import app.ui.util.setTextWithoutWatcher
import app.ui.util.show

/**
 * Implements the function type that the delegate DSL takes as its initializer block, so the class
 * runs once for each view holder the delegate creates.
 */
class CounterBinder(
    private val periodService: EdgeDaysRule,
    private val indicationChangedListener: (Int?, Float?) -> Unit
) : (AdapterDelegateLayoutContainerViewHolder<NorneRexForm>) -> Unit {

    override fun invoke(holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>) {
        setupHolder(holder)
    }

    private fun setupHolder(holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>) {
        // One watcher per holder, created before any bind, so rebinding never stacks extra
        // listeners on the same field.
        val indicationTextWatcher = IndicationTextWatcher(indicationChangedListener, holder)
        with(holder) {
            containerView.findViewById<TextInputEditText>(ViewIds.txtCurrentIndication)
                .addTextChangedListener(indicationTextWatcher)
        }

        // Evaluated only at holder creation and not on each bind, so a holder that stays on screen
        // across a period boundary keeps the earlier answer.
        val isTodayDateInValidGivenPeriod = periodService.isTodayValidPeriod()

        holder.bind(PayloadBindAction(holder, periodService, indicationTextWatcher, isTodayDateInValidGivenPeriod))
    }

    companion object {

        /**
         * The input layout, its title and the bottom divider always switch together, all three
         * following the same flag.
         */
        private fun bindIndicationVisibility(holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>, show: Boolean) {
            with(holder) {
                containerView.findViewById<View>(ViewIds.txtCurrentIndicationLayout).visibility = if (show) View.VISIBLE else View.GONE
                containerView.findViewById<View>(ViewIds.tvCurrentValueTitle).visibility = if (show) View.VISIBLE else View.GONE
                containerView.findViewById<View>(ViewIds.dividerBottom).visibility = if (show.not()) View.GONE else View.VISIBLE
            }
        }

        /**
         * The checks run in a fixed order. If today is outside a valid period, only
         * tvInvalidPeriod shows. If the counter is inactive, only tvInactiveCounter shows. If the
         * counter's last reading falls in the current period, the input and the error are hidden.
         * Otherwise the input shows and tvError reflects item.error.
         */
        internal fun bindIndicationState(holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>,
                                         indicationTextWatcher: IndicationTextWatcher,
                                         isTodayDateInValidGivenPeriod: Boolean,
                                         periodService: EdgeDaysRule) {
            val counterDto = holder.item.counter

            // A null indication clears the field. A stored value is written into an empty field
            // or one last showing another counter, so text the user is typing survives a rebind.
            val indicationField = holder.containerView.findViewById<EditText>(ViewIds.txtCurrentIndication)
            // The tag holds the counter info last bound into this recycled field, compared with
            // equals. For example, a holder that showed counter A with "12" typed and is rebound
            // to counter B, which stores 34, gets the formatted 34 written in.
            val isOtherCounter = indicationField.tag != counterDto.info
            indicationField.tag = counterDto.info
            if (holder.item.indication == null) {
                holder.containerView.findViewById<EditText>(ViewIds.txtCurrentIndication).setTextWithoutWatcher("", indicationTextWatcher)
            } else if (holder.item.indication != null && (isOtherCounter || holder.containerView.findViewById<TextInputEditText>(ViewIds.txtCurrentIndication).text?.toString().isNullOrBlank())) {
                holder.containerView.findViewById<EditText>(ViewIds.txtCurrentIndication).setTextWithoutWatcher(formatIndication(holder.item.indication), indicationTextWatcher)
            }

            if (isTodayDateInValidGivenPeriod) {
                holder.containerView.findViewById<View>(ViewIds.tvInvalidPeriod).hide()

                if (counterDto.info.isActive) {
                    holder.containerView.findViewById<View>(ViewIds.tvInactiveCounter).hide()

                    // Passes null when the counter has no previous reading; whether that counts as
                    // a free period is left to EdgeDaysRule.
                    val isInCorrectPeriod = periodService.notOverlapsWithLastPeriod(counterDto.lastIndication?.date)

                    bindIndicationVisibility(holder, isInCorrectPeriod)

                    if (isInCorrectPeriod) {
                        val error = holder.item.error

                        // ExceptionFailure shows the exception message, or an empty string when it
                        // has none. MessageFailure resolves its string resource. Any other value,
                        // including null, hides tvError.
                        if (error is ElectricityIndicationState.ExceptionFailure) {
                            holder.containerView.findViewById<View>(ViewIds.tvError).show()
                            holder.containerView.findViewById<TextView>(ViewIds.tvError).text = error.exception.message ?: ""
                        } else if (error is ElectricityIndicationState.MessageFailure) {
                            holder.containerView.findViewById<View>(ViewIds.tvError).show()
                            holder.containerView.findViewById<TextView>(ViewIds.tvError).text = holder.getString(error.messageRes)
                        } else {
                            holder.containerView.findViewById<View>(ViewIds.tvError).hide()
                        }
                        // Returning here skips the hide below, which runs only when the input was
                        // hidden because the period overlaps the last reading.
                        return
                    }
                    holder.containerView.findViewById<View>(ViewIds.tvError).hide()
                } else {
                    bindIndicationVisibility(holder, false)
                    holder.containerView.findViewById<View>(ViewIds.tvError).hide()
                    holder.containerView.findViewById<View>(ViewIds.tvInactiveCounter).show()
                }

            } else {
                // Outside a valid period every other state view is hidden, so only the
                // invalid-period notice remains, whatever the counter's activity or error.
                bindIndicationVisibility(holder, false)
                holder.containerView.findViewById<View>(ViewIds.tvInactiveCounter).hide()
                holder.containerView.findViewById<View>(ViewIds.tvError).hide()
                holder.containerView.findViewById<View>(ViewIds.tvInvalidPeriod).show()
            }
        }

        internal fun bindCounterTexts(holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>,
                                      periodService: EdgeDaysRule) {
            with(holder.item) {
                // A null number becomes an empty string, so the title format still gets its second
                // argument.
                val idPrefix = counter.info.num ?: ""
                val counterTitleText = holder.getString(R.string.counter_water_title, counter.info.type.displayName, idPrefix)
                holder.containerView.findViewById<TextView>(ViewIds.tvCounterTitle).text = counterTitleText

                val lastCheckupDate = counter.info.checkupDate?.format(getLongDateFormat())
                val isLastCheckupDateNotNull = lastCheckupDate != null
                // A missing checkup date hides the value, its title and its divider together, and
                // leaves the old text untouched, since it is never shown.
                holder.containerView.findViewById<View>(ViewIds.tvCheckUpDate).visibility = if (isLastCheckupDateNotNull) View.VISIBLE else View.GONE
                holder.containerView.findViewById<View>(ViewIds.tvCheckUpDateTitle).visibility = if (isLastCheckupDateNotNull) View.VISIBLE else View.GONE
                holder.containerView.findViewById<View>(ViewIds.dividerChekUpDate).visibility = if (isLastCheckupDateNotNull) View.VISIBLE else View.GONE
                if (lastCheckupDate != null) holder.containerView.findViewById<TextView>(ViewIds.tvCheckUpDate).text = lastCheckupDate

                val lastIndication = counter.lastIndication
                if (lastIndication == null) {
                    holder.containerView.findViewById<TextView>(ViewIds.tvLastIndicationDate).text = holder.getString(R.string.no_value)
                    holder.containerView.findViewById<TextView>(ViewIds.tvLastIndicationValue).text = holder.getString(R.string.no_value)
                } else {
                    // When a last indication exists, both its date and its value must be non-null;
                    // either being null throws a NullPointerException here.
                    holder.containerView.findViewById<TextView>(ViewIds.tvLastIndicationDate)
                        .text = periodService.formatLastPeriod(holder.context, lastIndication.date!!)
                    holder.containerView.findViewById<TextView>(ViewIds.tvLastIndicationValue)
                        .text = holder.getString(R.string.indication_water_mask, lastIndication.value!!)
                }
                // The entry title always names the current period, whichever state
                // bindIndicationState later picks for the field.
                holder.containerView.findViewById<TextView>(ViewIds.tvCurrentValueTitle)
                    .text = holder.getString(R.string.enter_indication_date_mask, periodService.formatCurrentPeriod(holder.context))

            }
        }

        internal fun bindImeAction(holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>) {
            val isLastIndication = holder.item.isLastFormToFill
            // Only the form flagged as last gets Done; every other form gets Next, so the keyboard
            // moves on to the following field.
            holder.containerView.findViewById<TextInputEditText>(ViewIds.txtCurrentIndication).imeOptions =
                if (isLastIndication) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
        }
    }
}
