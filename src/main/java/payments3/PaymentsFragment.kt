/*
 * Shows a list of payments for the address picked in the toolbar spinner, with two chips whose
 * labels carry accrual and history counts, swipe-to-refresh, a filter button and a PDF download
 * per payment. Each view-model stream is observed in observeViewModel, and its handler updates an
 * adapter or a view. User actions and sticky event-bus events go back to PaymentsViewModel, whose
 * new values come back through those same observers. A details click first asks for write-storage
 * permission with the payment object, and onPermissionGranted then hands it to downloadEpd. A
 * download-complete receiver is registered in onViewCreated and unregistered in onDestroyView.
 */
package payments3

import android.app.DownloadManager
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.ItemAdapter
import ui.announcements.AddressAdapter
import address.AddressItem
import eventbus.EventBusProvider
import app.download2.DownloadReceiver
import app.download.FileHelper
import app.events.PaymentsUpdatedEvent
import events.PaymentsFiltersChoose
import views.ViewIds
import app.parcel.SpinnerItemListener
import app.profile.showErrorResponseFromFragment
import app.push.ApplicationSettings
import app.ui.util.AdapterUtils
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.setTextWithBold
import com.google.android.material.chip.ChipGroup
import model.Analytics
import model.BaseActivity
import model.BaseFilePickerFragment
import model.UiState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import payments.createPaymentsDelegate
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.PaymentItem
import ru.telralor.ed.domain.server_models.response.PaymentsResponse
import ru.telralor.ed.environment.custom.CustomToolbar

class PaymentsFragment : BaseFilePickerFragment(R.layout.fragment_payments),
    SwipeRefreshLayout.OnRefreshListener {

    private val paymentsViewModel: PaymentsViewModel by viewModel()

    private val addressesAdapter by lazy {
        AddressAdapter(activity!!)
    }

    /**
     * Both callbacks are method references, so a row tap opens the payment through the view model
     * and a link tap starts the permission-then-download path.
     */
    private val paymentsDelegate by lazy {
        createPaymentsDelegate(
            paymentsItemListener = ::onPaymentSelected,
            linkClickListener = ::onPaymentDetailsClick
        )
    }

    private val paymentsAdapter by lazy {
        ItemAdapter(paymentsDelegate)
    }

    /**
     * Lazily delegates to paymentsViewModel, so getViewModel gives the base class the same
     * instance that the observers use.
     */
    private val viewModelFromFragment: PaymentsViewModel by lazy { paymentsViewModel }

    private val downloader by inject<ApplicationSettings>()

    /**
     * Kept only so onDestroyView can unregister the exact receiver registered here; it is null
     * outside the view's lifetime.
     */
    private var downloadReceiver: DownloadReceiver? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before the views are wired, so values the view model already
        // holds are applied once the fragment starts observing.
        observeViewModel()
        setupToolbar()
        setupToolbarSpinner()
        setupChipGroup()
        initRefreshAndFilter()
        setupRecyclerView()
        // Listens for completed downloads
        val receiver = DownloadReceiver(requireActivity() as? BaseActivity).also { downloadReceiver = it }
        requireActivity().registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        Analytics.logEvent("payments_shown")
    }

    override fun onDestroyView() {
        // Clearing the field afterwards means a second onDestroyView finds null and skips
        // unregistering, so no unregister is attempted for a receiver that is no longer
        // registered.
        downloadReceiver?.let { requireActivity().unregisterReceiver(it) }
        downloadReceiver = null
        super.onDestroyView()
    }

    private fun observeViewModel() {
        observeInFragment(paymentsViewModel.addresses, ::handleAddresses)
        observeInFragment(paymentsViewModel.selectedAddress, ::handleSelectedAddress)
        observeInFragment(paymentsViewModel.selectedChip, ::handleSelectedChip)
        observeInFragment(paymentsViewModel.paymentItems, ::handlePayments)
        observeInFragment(paymentsViewModel.paymentsCount, ::handlePaymentsCounter)
        paymentsViewModel.stateEvents.observeEventsInFragment(this, ::handlePaymentsState)
        observeInFragment(paymentsViewModel.halfYearEnabled, ::handleFilterIsChanged)
        paymentsViewModel.addressesError.observeEventsInFragment(this) { showErrorResponseFromFragment(it) }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(ViewIds.PAYMENTS_TOOLBAR).setLeftBtnListener { onDismissCallback() }
        requireView().findViewById<CustomToolbar>(ViewIds.PAYMENTS_TOOLBAR).setLeftBtn(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
        requireView().findViewById<CustomToolbar>(ViewIds.PAYMENTS_TOOLBAR).setTitle(R.string.payments)
    }

    private fun setupToolbarSpinner() {
        // The spinner reports only a position, and the view model maps that index to an address.
        requireView().findViewById<CustomToolbar>(ViewIds.PAYMENTS_TOOLBAR).setSpinner(addressesAdapter, object : SpinnerItemListener {

            override fun onPositionSelected(position: Int) {
                paymentsViewModel.selectAddress(position)
            }

        })
    }

    private fun setupChipGroup() {
        requireView().findViewById<ChipGroup>(ViewIds.PAYMENTS_CHIPS_GROUP).setOnCheckedChangeListener { group, i ->
            onChipCheckedChanged(
                group,
                i
            )
        }
    }

    private fun initRefreshAndFilter() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.PAYMENTS_SWIPE_REFRESH).setOnRefreshListener(this)
        requireView().findViewById<ImageView>(ViewIds.PAYMENTS_FILTER_BTN).setOnClickListener { view -> onFilterButtonClick(view) }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.PAYMENTS_RV).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(ViewIds.PAYMENTS_RV).adapter = paymentsAdapter
    }

    private fun onFilterButtonClick(view: View) {
        paymentsViewModel.reloadFilters()
    }

    private fun onChipCheckedChanged(group: ChipGroup, checkedId: Int) {
        paymentsViewModel.selectChip(checkedId)
        // A new chip replaces the list content, so the list jumps back to the first row instead of
        // keeping the old scroll offset.
        requireView().findViewById<RecyclerView>(ViewIds.PAYMENTS_RV).scrollToPosition(0)
    }

    private fun onPaymentSelected(item: PaymentItem) = paymentsViewModel.openPayment(item)

    private fun onPaymentDetailsClick(item: PaymentItem) = requestWriteStoragePermission(item.payment)

    private fun handleAddresses(addresses: List<AddressItem>?) {
        addresses?.apply {
            // Nulls are ignored, and the list is copied into a new ArrayList before it is handed
            // to the adapter.
            addressesAdapter.setItems(toCollection(ArrayList()))
        }
    }

    private fun handleFilterIsChanged(visible: Boolean?) {
        visible?.let {
            val dot = requireView().findViewById<View>(ViewIds.PAYMENTS_FILTER_DOT)
            // The dot follows halfYearEnabled: true shows it, false removes it from the layout,
            // and null leaves it unchanged.
            dot.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun handlePayments(payments: List<PaymentItem>?) {
        payments?.let { itemsNotNull ->
            AdapterUtils.setItems(paymentsAdapter, itemsNotNull)
            val empty = requireView().findViewById<View>(ViewIds.PAYMENTS_EMPTY)
            // A null list is skipped entirely, while an empty list still clears the adapter and
            // shows the empty placeholder.
            empty.visibility = if (itemsNotNull.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun handlePaymentsCounter(count: PaymentsCounter?) {
        count?.apply {
            val chipAccruals = requireView().findViewById<TextView>(ViewIds.PAYMENTS_CHIPS_ACCRUALS)
            // Each chip label is a formatted resource string, and the count's own digits are then
            // bolded inside it; for example, with countAccruals 5, the "5" in the formatted
            // accruals label is shown bold.
            val accrualsText = String.format(getString(R.string.payments_all_count), countAccruals)
            chipAccruals.setTextWithBold(accrualsText, countAccruals.toString())
            val chipsHistory = requireView().findViewById<TextView>(ViewIds.PAYMENTS_CHIPS_HISTORY)
            val historyText = String.format(getString(R.string.payments_history_count), countHistory)
            chipsHistory.setTextWithBold(historyText, countHistory.toString())
        }
    }

    private fun handlePaymentsState(state: UiState) {
        // Only Loading turns the spinner on, and only Idle or Error turn it off; any other state
        // leaves it as it is before the base class handles the state.
        when (state) {
            is UiState.Loading -> requireView().findViewById<SwipeRefreshLayout>(ViewIds.PAYMENTS_SWIPE_REFRESH).isRefreshing = true
            is UiState.Idle, is UiState.Error -> requireView().findViewById<SwipeRefreshLayout>(ViewIds.PAYMENTS_SWIPE_REFRESH).isRefreshing = false
            else -> {}
        }
        super.handleViewState(state)
    }

    private fun handleSelectedAddress(address: AddressItem?) {
        address?.let {
            // The emitted address serves only as a non-null trigger; the highlighted row comes
            // from the view model's selectedAddressIndex.
            val selectedAddressPosition = paymentsViewModel.selectedAddressIndex
            addressesAdapter.setSelectedPosition(selectedAddressPosition)
            addressesAdapter.notifyDataSetChanged()
        }
    }

    private fun handleSelectedChip(chipId: Int?) {
        chipId?.let {
            // Checking only when the id differs means a value the view model already holds does
            // not fire the chip listener again, which would call selectChip and scroll to the top
            // once more.
            if (requireView().findViewById<ChipGroup>(ViewIds.PAYMENTS_CHIPS_GROUP).checkedChipId != it) {
                requireView().findViewById<ChipGroup>(ViewIds.PAYMENTS_CHIPS_GROUP).check(it)
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleUpdatePaymentsEvent(event: PaymentsUpdatedEvent) {
        // The sticky event is removed first so that it is not delivered again on a later
        // registration, and then a reload is started.
        EventBusProvider.getBus().removeStickyEvent(event)
        paymentsViewModel.loadPaymentsForYear()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleUpdatePaymentsFiltersEvent(event: PaymentsFiltersChoose) {
        // The filters are passed on as delivered, and the sticky copy is removed so that they are
        // applied only once.
        EventBusProvider.getBus().removeStickyEvent(event)
        paymentsViewModel.setFilters(event.getFilters())
    }

    override fun onRefresh() {
        // A pull-to-refresh runs the same reload as PaymentsUpdatedEvent, and the spinner is
        // turned off again through handlePaymentsState.
        paymentsViewModel.loadPaymentsForYear()
    }

    fun downloadEpd(epd: PaymentsResponse.Data.Epd?) {
        // A null epd does nothing.
        epd?.run {
            val fileName = "ЕПД_" + uin?.trim()
            // The trailing slash is trimmed from the base and the link is trimmed, so a base
            // ending in "/" and a link " /a.pdf " join with a single slash.
            val url = api.ServerSettings.paymentsUrl.removeSuffix("/") + (link?.trim() ?: "")

            // Both link and uin must be non-blank, otherwise nothing is enqueued and no snackbar
            // appears.
            if (!link.isNullOrBlank() && !uin.isNullOrBlank()) {
                FileHelper.enqueueAuthorizedDownload(url, "application/pdf", fileName, requireContext(), downloader)
                showSnackbarResDefaults(R.string.pdf_download_started)
            }
        }
    }

    override fun getViewModel(): PaymentsViewModel? = viewModelFromFragment

    override fun onPermissionGranted(parcelable: Parcelable?) {
        // The parcelable is expected to be the payment passed to requestWriteStoragePermission in
        // onPaymentDetailsClick.
        downloadEpd(parcelable as PaymentsResponse.Data.Epd)
    }


}
