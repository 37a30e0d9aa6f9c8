/*
 * Shows the balance details of one address on a screen with a toolbar and pull-to-refresh.
 * newInstance puts an optional starting Balance and a required Address into the arguments. The
 * lazy properties read them back, and the lazily built BalanceViewModel receives both through
 * Koin. onViewCreated sets up the toolbar and subscribes to the view model's balance LiveData.
 * Each non-null Balance goes to handleBalance, which shows or hides every field and fills in the
 * present ones, while a swipe calls loadBalance again.
 */
package electricity.balance

import address.Address
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.util.DateTimeUtils
import app.ui.util.observeNotNullInFragment
import billing.Balance
import model.BaseFragment
import model.BaseViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.app.widgets.InfoFieldView
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds

class BalanceFragment : BaseFragment(ru.telralor.ed.R.layout.fragment_account_balance) {

    /**
     * Built on first access. The parameter lambda reads balance and address, so the arguments must
     * already be set by newInstance, or requireArguments throws. Both values go to Koin as
     * parameters in the order balance, then address.
     */
    private val balanceViewModel: BalanceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(
            null, 
            null, 
            { ViewModelOwner.from(this, this) }, 
            BalanceViewModel::class, 
            { parametersOf(balance, address) }
        )
    }

    /**
     * This is null when newInstance was given a null balance, and that case makes the view model
     * load the balance itself instead of showing one at once.
     */
    private val balance: Balance? by lazy {
        requireArguments().getParcelable(ARG_INIT_BALANCE) as Balance?
    }

    /**
     * The non-null assertion throws if the fragment was created without an address argument, so it
     * has to be built through newInstance.
     */
    private val address: Address by lazy {
        requireArguments().getParcelable<Address>(ARG_ADDRESS)!!
    }

    companion object {
        private const val ARG_INIT_BALANCE = "ARG_INIT_BALANCE"
        private const val ARG_ADDRESS = "ARG_ADDRESS"

        fun newInstance(
            balance: Balance?, 
            address: Address
        ): BalanceFragment {
            val fragment = BalanceFragment()
            // A null balance is still put in the bundle under its key, and reading it back in the
            // balance property gives null.
            val bundle = bundleOf(
                ARG_INIT_BALANCE to balance, 
                ARG_ADDRESS to address
            )
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * This works in two passes. First each row is shown when its Balance field is non-null and set
     * to GONE otherwise. Then only the non-null fields get their text. For example, a balance with
     * sumPay set and sumReturns null shows the recorded payments row with its formatted amount and
     * hides the returns row.
     */
    private fun handleBalance(balance: Balance) {
        // The view must exist here, because the non-null assertion throws when the fragment has no
        // view.
        val bookIdView = view?.findViewById<View>(ViewIds.bookId)!!
        bookIdView.setVisibility(
            if (balance.bookId != null) View.VISIBLE else View.GONE
        )

        val numberAccountView = view?.findViewById<View>(ViewIds.numberAccount)!!
        numberAccountView.setVisibility(
            if (balance.numberAccount != null) View.VISIBLE else View.GONE
        )

        val dateStartView = view?.findViewById<View>(ViewIds.dateStartPeriod)!!
        dateStartView.setVisibility(
            if (balance.dateStartPeriod != null) View.VISIBLE else View.GONE
        )

        val dateEndView = view?.findViewById<View>(ViewIds.dateEndPeriod)!!
        dateEndView.setVisibility(
            if (balance.dateEndPeriod != null) View.VISIBLE else View.GONE
        )

        val datePeriodKsView = view?.findViewById<View>(ViewIds.datePeriodKs)!!
        datePeriodKsView.setVisibility(
            if (balance.datePeriodKs != null) View.VISIBLE else View.GONE
        )

        val payLastBillView = view?.findViewById<View>(ViewIds.payLastBill)!!
        payLastBillView.setVisibility(
            if (balance.payLastBill != null) View.VISIBLE else View.GONE
        )

        val sumPayView = view?.findViewById<View>(ViewIds.recordedPayments)!!
        sumPayView.setVisibility(
            if (balance.sumPay != null) View.VISIBLE else View.GONE
        )

        val sumReturnsView = view?.findViewById<View>(ViewIds.sumReturns)!!
        sumReturnsView.setVisibility(
            if (balance.sumReturns != null) View.VISIBLE else View.GONE
        )

        val sumCurrentView = view?.findViewById<View>(ViewIds.sumCurrent)!!
        sumCurrentView.setVisibility(
            if (balance.sumCurrent != null) View.VISIBLE else View.GONE
        )

        val sumRollsView = view?.findViewById<View>(ViewIds.sumRolls)!!
        sumRollsView.setVisibility(
            if (balance.sumRolls != null) View.VISIBLE else View.GONE
        )

        val balanceView = view?.findViewById<View>(ViewIds.finalBalance)!!
        balanceView.setVisibility(
            if (balance.balance != null) View.VISIBLE else View.GONE
        )

        // Rows hidden by the first pass are not written here, so they keep any text from an
        // earlier balance.
        if (balance.bookId != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.bookId)!!
            // Going through toLong makes the identifier appear as a whole number.
            infoFieldView.value = balance.bookId!!.toLong().toString()
        }

        if (balance.numberAccount != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.numberAccount)!!
            infoFieldView.value = balance.numberAccount!!.toLong().toString()
        }

        if (balance.dateStartPeriod != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.dateStartPeriod)!!
            // All three period dates use the same dot date format from DateTimeUtils.
            val formatter = DateTimeUtils.getDotDateFormat()
            val formattedDate = balance.dateStartPeriod!!.format(formatter)
            infoFieldView.value = formattedDate
        }

        if (balance.dateEndPeriod != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.dateEndPeriod)!!
            val formatter = DateTimeUtils.getDotDateFormat()
            val formattedDate = balance.dateEndPeriod!!.format(formatter)
            infoFieldView.value = formattedDate
        }

        if (balance.datePeriodKs != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.datePeriodKs)!!
            val formatter = DateTimeUtils.getDotDateFormat()
            val formattedDate = balance.datePeriodKs!!.format(formatter)
            infoFieldView.value = formattedDate
        }

        if (balance.payLastBill != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.payLastBill)!!
            // Money values are turned into Float and passed as the format argument of the
            // balance_mask string resource. Every amount row below follows this same pattern.
            val value = balance.payLastBill!!.toFloat()
            val formattedValue = getString(ru.telralor.ed.R.string.balance_mask, value)
            infoFieldView.value = formattedValue
        }

        if (balance.sumPay != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.recordedPayments)!!
            val value = balance.sumPay!!.toFloat()
            val formattedValue = getString(ru.telralor.ed.R.string.balance_mask, value)
            infoFieldView.value = formattedValue
        }

        if (balance.sumReturns != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.sumReturns)!!
            val value = balance.sumReturns!!.toFloat()
            val formattedValue = getString(ru.telralor.ed.R.string.balance_mask, value)
            infoFieldView.value = formattedValue
        }

        if (balance.sumCurrent != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.sumCurrent)!!
            val value = balance.sumCurrent!!.toFloat()
            val formattedValue = getString(ru.telralor.ed.R.string.balance_mask, value)
            infoFieldView.value = formattedValue
        }

        if (balance.sumRolls != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.sumRolls)!!
            val value = balance.sumRolls!!.toFloat()
            val formattedValue = getString(ru.telralor.ed.R.string.balance_mask, value)
            infoFieldView.value = formattedValue
        }

        if (balance.balance != null) {
            val infoFieldView = view?.findViewById<InfoFieldView>(ViewIds.finalBalance)!!
            val value = balance.balance!!.toFloat()
            val formattedValue = getString(ru.telralor.ed.R.string.balance_mask, value)
            infoFieldView.value = formattedValue
        }
    }

    /**
     * This hands the base fragment the same lazily created view model the rest of this class uses.
     */
    override fun getViewModel(): BaseViewModel {
        return balanceViewModel
    }

    /**
     * The content is not hidden here. A VISIBLE request turns the refresh spinner on, and any
     * other value turns it off.
     */
    override fun setContentVisibility(visibility: Int) {
        val swipeRefresh = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!
        swipeRefresh.setRefreshing(visibility == View.VISIBLE)
    }

    /**
     * super runs first, and then the toolbar and swipe listener are set up before the balance
     * observer is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        observeBalance()
    }

    /**
     * handleBalance runs again for every new non-null value, including values posted after a
     * pull-to-refresh.
     */
    private fun observeBalance() {
        val liveData = balanceViewModel.getBalanceData()
        observeNotNullInFragment(
            this, 
            liveData, 
            ::handleBalance
        )
    }

    private fun setupToolbar() {
        val toolbar = view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!
        toolbar.setTitle(ru.telralor.ed.R.string.electricity_balance)
        toolbar.setAddress(address.caption, address.iconColor)
        toolbar.showLeftBtn(true)
        // The back button closes the screen through the base fragment's onDismissCallback.
        toolbar.setLeftBtnListener { onDismissCallback() }
        
        val leftBtnProperties = CustomToolbar.LeftBtnProperties(ru.telralor.ed.R.drawable.ic_arrow_back_orange)
        toolbar.setLeftBtnProperties(leftBtnProperties)

        val swipeRefresh = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)!!
        // A pull gesture starts a new load. The spinner state then follows setContentVisibility.
        swipeRefresh.setOnRefreshListener { onRefresh() }
    }

    private fun onRefresh() {
        // The loaded balance is posted to the same LiveData that observeBalance watches, so the
        // screen updates without any further wiring.
        balanceViewModel.loadBalance()
    }
}
