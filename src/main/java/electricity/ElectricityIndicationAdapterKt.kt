/*
 * Builds a RecyclerView adapter delegate that shows each electricity counter form row: counter
 * name, last value, read date, an input for the new reading and an error line. When a holder is
 * created, it wires a details click handler and one shared text watcher. It also sets the row's
 * visibility from whether today falls in the allowed submission period. Each bind then refills the
 * views from the current item. The watcher writes typed values back into the item, so bind
 * detaches it around every programmatic setText to keep those writes from being reported as user
 * input.
 */
package electricity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.electricity.ElectricityCounterForm
import app.period.MidMonthRule
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.show
import com.google.android.material.textfield.TextInputEditText
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import views.ViewIds
import model.ApiResult as ElectricityIndicationState
import model.ItemIdentity
import ru.telralor.ed.R
import java.util.Locale

fun indicationAdapterDelegate(
    electricityRecycler: RecyclerView,
    periodService: MidMonthRule,
    updateFormListener: (Int, Int?) -> Unit,
    onDetailsClickedListener: (ElectricityCounterForm) -> Unit
): c_2<List<ItemIdentity>> = b_2<ElectricityCounterForm, ItemIdentity>(
    R.layout.item_electricity_indication,
    // Only counter form items are handled by this delegate
    { item: ItemIdentity, _: List<ItemIdentity>, _: Int -> item is ElectricityCounterForm },
    { viewHolder: AdapterDelegateLayoutContainerViewHolder<ElectricityCounterForm> ->
        val textWatcher = IndicationTextWatcher(viewHolder, updateFormListener)

        // The click handler reads viewHolder.item when the click happens, so it always passes the
        // item currently bound to this recycled holder, not the first one.
        viewHolder.containerView?.findViewById<ImageButton>(ViewIds.btnDetails)!!.setOnClickListener {
            onDetailsClickedListener(viewHolder.item)
        }
        // The single watcher instance stays attached for the holder's lifetime, and bind only
        // removes it briefly, so it must not be added again elsewhere.
        viewHolder.containerView?.findViewById<TextInputEditText>(ViewIds.etCurrentIndications)!!.addTextChangedListener(textWatcher)

        // This is evaluated once per holder at creation and then captured, so every later bind of
        // this holder reuses the same answer.
        val isTodayValidPeriod = periodService.isTodayValidPeriod()
        viewHolder.containerView?.findViewById<View>(ViewIds.tvSendIsNotPossible)!!.visibility =
            if (!isTodayValidPeriod) android.view.View.VISIBLE else android.view.View.GONE
        viewHolder.containerView?.findViewById<View>(ViewIds.tvCurrentValueTitle)!!.visibility =
            if (isTodayValidPeriod) android.view.View.VISIBLE else android.view.View.GONE
        viewHolder.containerView?.findViewById<View>(ViewIds.etCurrentIndications)!!.visibility =
            if (isTodayValidPeriod) android.view.View.VISIBLE else android.view.View.GONE
        viewHolder.containerView?.findViewById<View>(ViewIds.dividerBottom)!!.visibility =
            if (!isTodayValidPeriod) android.view.View.GONE else android.view.View.VISIBLE

        // Fills the views from the current item on every bind
        viewHolder.bind {
            val indication = viewHolder.item.counter

            // Locale.ROOT makes the first-letter uppercasing independent of the device language.
            viewHolder.containerView?.findViewById<TextView>(ViewIds.tvCounterName)!!.text = indication.name.capitalize(Locale.ROOT)
            viewHolder.containerView?.findViewById<TextView>(ViewIds.tvCounterValue)!!.text =
                viewHolder.getString(R.string.electricity_indication_mask, indication.value)
            viewHolder.containerView?.findViewById<TextView>(ViewIds.tvReadDate)!!.text =
                indication.readDate.format(DateTimeUtils.getLongDateFormat())
            // The details button appears only when the counter has non-blank zone periods, for
            // example for a multi-zone meter.
            viewHolder.containerView?.findViewById<View>(ViewIds.btnDetails)!!.visibility =
                if (viewHolder.item.counter.zonePeriods.isNotBlank()) android.view.View.VISIBLE else android.view.View.GONE
            // Only the last row gets the Done action, and every other row gets Next so the
            // keyboard moves to the following field: with 3 items, positions 0 and 1 get Next and
            // position 2 gets Done.
            electricityRecycler.adapter!!.let { adapter ->
                viewHolder.containerView?.findViewById<TextInputEditText>(ViewIds.etCurrentIndications)!!.imeOptions =
                    if (adapter.itemCount - 1 == viewHolder.adapterPosition) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
            }

            // When the period is invalid, this block is skipped and the hidden states set at
            // creation stay as they are.
            if (isTodayValidPeriod) {
                val isIndicationPeriodCorrect =
                    periodService.notOverlapsWithLastPeriod(indication.readDate.toLocalDate())
                viewHolder.containerView?.findViewById<View>(ViewIds.txtCurrentIndicationLayout)!!.visibility =
                    if (isIndicationPeriodCorrect) android.view.View.VISIBLE else android.view.View.GONE
                viewHolder.containerView?.findViewById<View>(ViewIds.dividerBottom)!!.visibility =
                    if (isIndicationPeriodCorrect) android.view.View.VISIBLE else android.view.View.GONE
                viewHolder.containerView?.findViewById<View>(ViewIds.tvCurrentValueTitle)!!.visibility =
                    if (isIndicationPeriodCorrect) android.view.View.VISIBLE else android.view.View.GONE
                if (isIndicationPeriodCorrect) {
                    viewHolder.containerView?.findViewById<TextInputEditText>(ViewIds.etCurrentIndications)!!.let { editText ->
                        if (viewHolder.item.indication == null) {
                            // The watcher is detached so that clearing the field does not run
                            // afterTextChanged, which would store null and call updateFormListener
                            // for this position.
                            editText.removeTextChangedListener(textWatcher)
                            editText.setText("")
                            editText.addTextChangedListener(textWatcher)
                        } else if (viewHolder.item.indication != null) {
                            // A field that already shows the stored indication is left as is, so a
                            // rebind does not disturb what the user is typing; otherwise it is refilled.
                            val text: String? = editText.text?.toString()
                            // Example: if the stored value is 1234 and the field shows "1234",
                            // nothing changes; if the field shows "123", it is reset to "1234"
                            // without notifying the listener.
                            if (text == null || text != viewHolder.item.indication!!.toString()) {
                                editText.removeTextChangedListener(textWatcher)
                                editText.setText(viewHolder.item.indication!!.toString())
                                editText.addTextChangedListener(textWatcher)
                            }
                        }
                    }
                }
            }

            // Only a LessThanPrevious error is shown, with its own message resource; any other
            // state or null hides the error line.
            val error: ElectricityIndicationState? = viewHolder.item.error
            if (error is ElectricityIndicationState.LessThanPrevious) {
                viewHolder.containerView?.findViewById<TextView>(ViewIds.tvError)!!.let {
                    it.text = it.context.getString(error.messageRes)
                    it.show()
                }
            } else {
                viewHolder.containerView?.findViewById<TextView>(ViewIds.tvError)!!.hide()
            }
        }
    },
    { parent: ViewGroup, layoutRes: Int ->
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }
)
