package payment.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import kotlinx.android.synthetic.main.fragment_payment_detail.*
import model.Analytics2
import model.AnalyticsTracker
import model.BaseFragment
import model.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.PaymentItem
import ru.telralor.ed.domain.server_models.response.PaymentUrlResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.PaymentStatus
import ru.telralor.ed.environment.enums.PaymentsType
import app.ui.util.DateTimeUtils
import app.ui.util.hide
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.setFormattedTextOrHide
import app.ui.util.show

class PaymentDetailFragment: BaseFragment(R.layout.fragment_payment_detail) {
    private val paymentItem: PaymentItem? by lazy {
        arguments?.getParcelable(KEY_PAYMENT_ITEM)
    }

    private val detailViewModel by viewModel<PaymentDetailsViewModel> { parametersOf(paymentItem) }
    override fun getViewModel(): BaseViewModel = viewModel

    private val viewModel: PaymentDetailsViewModel by lazy { detailViewModel }

    override val showLoadingOnStart: Boolean get() = loaded

    private var loaded = false

    companion object {
        private const val KEY_PAYMENT_ITEM = "PAYMENT_ITEM"
        fun newInstance(item: PaymentItem?): PaymentDetailFragment {
            return PaymentDetailFragment().apply {
                // A null item is stored as null, so paymentItem and the view model's parameter are
                // then null.
                arguments = bundleOf(KEY_PAYMENT_ITEM to item)
            }
        }
    }

    /**
     * The toolbar is set up before the observers so its defaults come first and the title and
     * buttons from the observed payment are applied after them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupButtons()
        observeViewModel20()
    }

    /**
     * The suppression covers String.format and toLowerCase, which use the default locale.
     */
    @SuppressLint("DefaultLocale")
    private fun handlePaymentDetail(item: PaymentItem?) {
        // A null item returns before any view is touched, so the layout's own texts stay.
        if (item == null)
            return
        val color = item.address?.iconColor
        val addrName = item.address?.localAddressCaption
        val fls = item.address?.fls
        // Types other than DEBT and REGULAR give an empty caption, so the description and title
        // then start with a bare separator.
        val typeCaption = item.payment?.epdType.run {
            when (this) {
                PaymentsType.DEBT -> getString(R.string.payments_debt)
                PaymentsType.REGULAR -> getString(R.string.payments_regular)
                else -> ""
            }
        }
        val paymentDate = DateTimeUtils.reformatDate(item.payment?.paymentDate, DateTimeUtils.dtfOnlyDateDash, DateTimeUtils.dtfOnlyDate)
        val period = DateTimeUtils.formatLocalized(item.payment?.period, context, DateTimeUtils.dtfOnlyDateDash)
        val periodCaption = DateTimeUtils.formatLocalized(item.payment?.period, context, DateTimeUtils.dtfOnlyDateDash)
        val createDate = item.payment?.createDate?.format(DateTimeUtils.longDateFormat)
        val uinCaption = item.payment?.uin
        val status = item.payment?.paymentStatus
        val paymentAmount = String.format(getString(R.string.payments_rub), item.payment?.paymentAmount)
        val accrualAmount = item.payment?.accrualAmount
        // A missing insurance amount is passed on as "0.0", never as null.
        val insuranceAmount = item.payment?.insuranceAmount ?: 0.0
        tvPaymentDate.text = paymentDate
        tvDescription.text = "$typeCaption. ${getString(R.string.payment_period)}: $period. ${getString(R.string.payer_code)}: $fls."
        tvUin.text = uinCaption
        tvAddress.text = addrName
        tvCreateDate.text = createDate
        tvAmount.text = paymentAmount
        tvLabelInsurance.setFormattedTextOrHide(getString(R.string.payment_insurance), insuranceAmount.toString())
        tvAccrualAmount.text = String.format(getString(R.string.payments_rub), accrualAmount.toString())
        toolbar.setTitle("$typeCaption (${periodCaption.toLowerCase()})")
        toolbar.setShowButton2(addrName, color)
        toolbar.setShowButton1(true)
        showStatusState(status)
    }

    private fun handlePaymentUrl(response: PaymentUrlResponse?) {
        response?.let {
            // Only a non-null URL is forwarded; a null response or URL is dropped silently.
            it.url?.let { url ->
                detailViewModel.submitUin(url)
            }
        }
    }

    private fun setupButtons() {
        btnClose.setOnClickListener { onCloseClicked(it) }
        btnProcessCheckout.setOnClickListener { onPayClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        onDismissCallback()
    }

    private fun onPayClicked(view: View) {
        Analytics2.trackEvent("pay_epd_clicked")
        AnalyticsTracker.trackAdjustEvent("pay_epd_clicked")
        detailViewModel.loadPaymentUrl()
    }


    private fun observeViewModel20() {
        observeInFragment(this, detailViewModel.selectedPayment) {
            handlePaymentDetail(it)
        }

        observeEventsInFragment(this, detailViewModel.paymentUrl) {
            handlePaymentUrl(it)
        }
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setRightBtnListener { onDismissCallback() }

        toolbar.showButton1 = CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange)
        toolbar.showButton2 = CustomToolbar.ButtonParams(0)
    }

    /**
     * A null or any other status leaves both buttons and all rows as the layout has them.
     */
    private fun showStatusState(status: PaymentStatus?) {
        when(status) {
            PaymentStatus.PAID -> showPaidState()
            PaymentStatus.NOT_PAID -> showNotPaidState()
            null -> {}
        }
    }

    /**
     * An unpaid payment shows the pay button and hides its payment date and paid amount.
     */
    private fun showNotPaidState() {
        btnProcessCheckout.show()
        btnClose.hide()
        rlPaymentDate.hide()
        rlPaymentAmount.hide()
    }

    /**
     * A paid payment shows only the close button and hides the accrual amount.
     */
    private fun showPaidState() {
        btnClose.show()
        btnProcessCheckout.hide()
        rlAccrualAmount.hide()
    }
}
