/*
 * Shows the user's addresses in a list and lets the user open, edit or toggle notifications for
 * each one, or go to the add-address screen from a button or the toolbar. User actions arrive
 * through the AddressListener callbacks and go to the AddressEvents view model. Its results come
 * back through three observed streams (the address list, a one-off info item and a loading state),
 * which drive the adapter, a bottom dialog and the progress overlay. Sticky bus events from other
 * screens trigger a reload or a hidden-flag update.
 */
package addresses

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import address2.AddAddressFragment

import adapter.ItemAdapter

import app.address.AddressDelegates
import app.address.AddressListener
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod
import app.ui.util.AdapterUtils
import app.ui.util.ColorUtils
import app.ui.util.hide
import app.ui.util.show
import app.ui.util.observeInFragment
import app.ui.util.observeEventsInFragment
import app.ui.util.openUrl

import events.AddressNotificationsEvent
import events.AddressesUpdatedEvent

import eventbus.EventBusProvider

import kotlinx.android.synthetic.main.fragment_addresses.*

import model.Analytics
import model.BaseFragment
import model.EventTracker
import model.RateTypeListener
import model.UiState as State

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.RateTypeRequest
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.AddressStatus

import ui.address.AddressDialogFragment

import viewmodel.FragmentViewModelFactory

import viewmodel.resolveViewModel as getViewModel

/**
 * Contains list with available user addresses
 * Also allows to add new user address
 */
class AddressesFragment : BaseFragment(R.layout.fragment_addresses), AddressListener {

    /**
     * The tag names the info dialog in the fragment manager. The URL is opened by openFlatSettings
     * and by both instruction link spans.
     */
    companion object {
        private const val BOTTOM_ADDRESS_INFO_DIALOG_TAG = "BOTTOM_ADDRESS_INFO_DIALOG_TAG"
        private const val MOS_RU_PROFILE_FLAT_URL = "https://beta-my.telralor.ru/my/#/settings/flat"
    }

    /** Presenter */
    private val addressesViewModel: AddressEvents by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved through the fragment's own factory. The lazy mode does no locking, so the first
        // access has to come from a single thread, such as the main thread that view callbacks run
        // on.
        getViewModel(
            this,
            null,
            null,
            { FragmentViewModelFactory.from(this, this) },
            AddressEvents::class,
            null
        )
    }


    /**
     * Created on first use. Its one delegate receives this fragment as its AddressListener, so row
     * taps come back to the callbacks below.
     */
    private val addressesAdapter by lazy {
        ItemAdapter<List<AddressEvents.AddressEntry>>(AddressDelegates.createAddressDelegate(this))
    }

    /**
     * Gives BaseFragment the same instance as addressesViewModel, through the viewModel alias.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel by lazy { addressesViewModel }

    override fun onAddressClick(address: AddressEvents.AddressEntry) {
        // Unofficial and other addresses are not sent to the view model and get a fixed alert
        // instead. For any other status the view model loads counters, and the result returns
        // through addressInfo to handleCountersInfo.
        if (address.status == AddressStatus.UNOFFICIAL ||
            address.status == AddressStatus.OTHER) {
            showInfoDialog(info = getString(R.string.counters_alert))
        } else {
            addressesViewModel.loadAddressCounters(address)
        }
    }

    override fun onAddressEdit(address: AddressEvents.AddressEntry) {
        addressesViewModel.loadAddressForm(address)
    }

    override fun onNotificationsToggled(counterId: Int?, value: Boolean) {
        // Turning notifications on loads the address state, and turning them off loads the form
        // looked up by the same id. A null counterId is passed on unchanged in both cases.
        if (value) addressesViewModel.loadAddressState(counterId) else addressesViewModel.loadAddressFormByUnom(counterId)
    }

    override fun openFlatSettings() {
        requireContext().openUrl(MOS_RU_PROFILE_FLAT_URL)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The add button setup also fills the instruction texts. Observers are attached before the
        // recycler gets its adapter; early items still land because the adapter is created lazily
        // on first use.
        super.onViewCreated(view, savedInstanceState)

        setupAddButton()
        setupToolbar()
        observeAddresses()
        setupRecycler()

        Analytics.track("address_shown")
    }

    private fun setupRecycler() {
        rvAddresses.layoutManager = LinearLayoutManager(activity)
        rvAddresses.adapter = addressesAdapter
    }

    private fun handleAddresses(addresses: List<AddressEvents.AddressEntry>?) {
        // A null list leaves the view as it is. An empty list shows the placeholder and
        // clears the adapter items.
        addresses?.let {
            if (it.isNotEmpty()) {
                clEmptyAddressList.hide()
                AdapterUtils.setItems(addressesAdapter, it)
            } else {
                clEmptyAddressList.show()
                AdapterUtils.setItems(addressesAdapter, it)
            }
        }
    }

    /**
     * Null values are ignored. A non-null item opens the dialog with the counters info and no
     * message text.
     */
    private fun handleCountersInfo(address: AddressEvents.AddressInfoItem?) {
        address?.let { showInfoDialog(it) }
    }

    private fun handleHideState(state: State) {
        // Idle (a request finished) and Error hide progressLayout. Success changes nothing.
        when (state) {
            is State.Loading -> progressLayout.show()
            is State.Idle -> progressLayout.hide()
            is State.Success -> {
            }
            is State.Error -> {
                progressLayout.hide()
                handleFailure(state.failure)
            }
        }
    }

    private fun navigateToAddAddress() {
        // If presenter is null the tap does nothing; otherwise the route switches to a new
        // add-address screen.
        presenter?.setRouter(AddAddressFragment())
    }

    private fun setupAddButton() {
        btnAddAddress.setOnClickListener {
            navigateToAddAddress()
            Analytics.track("address_new_tapped")
        }
        setupInstructions()
    }

    private fun setupInstructions() {
        // Both colors are read once and shared by the two spans, with the pressed color used as
        // the span's highlight.
        val linkColor = ColorUtils.getColor(requireContext(), R.color.colorDarkPeachTwo)
        val linkColorPressed = ColorUtils.getColor(requireContext(), R.color.colorDarkPeachPressedTemp)

        tvAddressInstruction.also { textView ->
            val text = getString(R.string.addresses_add_instruction)
            val subString = getString(R.string.address_mosru_link)
            // A contains check alone would pass for an empty link string, since every text
            // contains it, so both strings must also be non-empty before a span is built.
            if (text.contains(subString) && text.isNotEmpty() && subString.isNotEmpty()) {
                val spannable = SpannableStringBuilder(text).apply {
                    // The span covers only the first occurrence. For example, a 20-character text
                    // with a 5-character link found at index 12 gets a span from 12 to 17.
                    val start = text.indexOf(subString)
                    val end = start + subString.length
                    val clickableSpan = FlatSettingsLinkSpan(
                        linkColor,
                        linkColorPressed,
                        true
                    )
                    setSpan(clickableSpan, start, end, 0)
                }
                // Without a movement method, a TextView does not pass taps to clickable spans, so
                // the span would be drawn but would never react.
                textView.movementMethod = SpanLinkMovementMethod()
                textView.text = spannable
            } else {
                // When the link text is absent, the instruction is shown as plain text with no tap
                // handling.
                textView.text = text
            }
        }
        // Built the same way as the first instruction, from the same two strings, but with the
        // second span class.
        tvUserInfoInstruction.also { textView ->
            val text = getString(R.string.addresses_add_instruction)
            val subString = getString(R.string.address_mosru_link)
            if (text.contains(subString) && text.isNotEmpty() && subString.isNotEmpty()) {
                val spannable = SpannableStringBuilder(text).apply {
                    val start = text.indexOf(subString)
                    val end = start + subString.length
                    val clickableSpan = FlatSettingsLinkSpanSecond(
                        linkColor,
                        linkColorPressed,
                        true
                    )
                    setSpan(clickableSpan, start, end, 0)
                }
                textView.movementMethod = SpanLinkMovementMethod()
                textView.text = spannable
            } else {
                textView.text = text
            }
        }
    }

    private fun observeAddresses() {
        // handleAddresses and handleCountersInfo both accept null values, while handleHideState
        // needs a non-null state.
        observeInFragment(
            addressesViewModel.addresses,
            ::handleAddresses
        )
        observeEventsInFragment(
            addressesViewModel.addressInfo,
            ::handleCountersInfo
        )
        observeEventsInFragment(
            addressesViewModel.hideState,
            ::handleHideState
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleUpdateAddressesEvent(event: AddressesUpdatedEvent) {
        // EventBus delivers a sticky event again on each later registration until it is removed,
        // so it is cleared first and the update causes only one reload.
        EventBusProvider.get().removeStickyEvent(event)
        // After the reload, the hosting activity is told about an address addition only if it
        // implements RateTypeListener; otherwise nothing more happens.
        addressesViewModel.reloadAddresses()

        (activity as? RateTypeListener)?.onRateTypeSelected(RateTypeRequest.ADDRESS_ADD)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleUpdateAddressNotificationsEvent(event: AddressNotificationsEvent) {
        EventBusProvider.get().removeStickyEvent(event)
        // Passes the toggled counter id and its enabled flag to the view model. The sticky event
        // is removed first for the same reason as above.
        addressesViewModel.setAddressHidden(event.counterId, event.enabled)
    }

    private fun setupToolbar() {
        with(toolbar) {
            // Back goes through BaseFragment's dismiss callback. The right button opens the same
            // add screen as btnAddAddress.
            setLeftBtnListener {
                onDismissCallback()
            }
            setRightBtnListener {
                navigateToAddAddress()
                EventTracker.track("address_new_tapped")
            }
            setLeftBtn(
                CustomToolbar.ButtonConfig(
                    R.drawable.ic_arrow_back_orange
                )
            )
            setRightBtn(CustomToolbar.ButtonConfig(R.drawable.ic_create))
            setTitle(R.string.my_addresses)
        }
    }

    private fun showInfoDialog(
        addressInfo: AddressEvents.AddressInfoItem? = null,
        info: String? = null
    ) {
        // Callers pass either address info or a plain message, leaving the other null. The dialog
        // is shown under the fixed tag on the manager from getFragmentManagerSafe.
        AddressDialogFragment.newInstance(
            addressInfo,
            info
        ).show(getFragmentManagerSafe(), BOTTOM_ADDRESS_INFO_DIALOG_TAG)
    }

    /**
     * Opens the mos.ru flat settings page from one of the address instructions
     *
     * @see ClickableSpanBase
     */
    private inner class FlatSettingsLinkSpan constructor(
        color: Int,
        highlightColor: Int,
        isBold: Boolean
    ) : ClickableSpanBase(color, highlightColor, isBold) {
        /**
         * requireContext throws if the fragment is no longer attached when the tap arrives.
         */
        override fun onClick(view: View) {
            requireContext().openUrl(MOS_RU_PROFILE_FLAT_URL)
        }

    }

    /**
     * Opens the mos.ru flat settings page from one of the address instructions
     *
     * @see ClickableSpanBase
     */
    private inner class FlatSettingsLinkSpanSecond constructor(
        color: Int,
        highlightColor: Int,
        isBold: Boolean
    ) : ClickableSpanBase(color, highlightColor, isBold) {
        /**
         * Opens the same page as FlatSettingsLinkSpan, from the second instruction text.
         */
        override fun onClick(view: View) {
            requireContext().openUrl(MOS_RU_PROFILE_FLAT_URL)
        }

    }

}
