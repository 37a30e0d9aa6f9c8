/*
 * Lists the profile's addresses on the notification settings screen and sends the user to the
 * right next screen. onCreate asks the view model to load the profile and registers a
 * fragment-result listener. onViewCreated builds the progress bar, toolbar and list, then observes
 * three view-model streams. Address lists fill the adapter: a lone editable address on first load
 * opens its settings directly, and otherwise the list or the empty text is shown. A form response
 * opens the add-address screen, loading state drives the progress bar, and a settings result
 * flagged as updated reloads the profile.
 */
package issue.address

import model.AddressViewModel
import model.BaseFragment
import model.DelegatesAdapter
import model.Event
import model.UiState
import address.settings.AddressSettingsFragment
import address.toDto
import address2.AddAddressFragment
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.SpacingItemDecoration
import app.ui.util.getDimensionPixelSize
import app.ui.util.observeNotNullInFragment
import app.ui.util.tintWithColorRes
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import address.Address
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds

class NotificationsSelectAddressFragment : BaseFragment(R.layout.fragment_notifications_select_address) {

    private val viewModel: AddressViewModel by viewModel()

    private lateinit var addressesAdapter: DelegatesAdapter

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        // Started in onCreate, so it runs once per fragment instance rather than on every view
        // creation.
        viewModel.loadProfile()

        // Registered in onCreate so the listener is in place before the settings screen can post
        // its result.
        listenForAddressSettingsResult()
    }

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)

        setupProgressBar()
        setupToolbar()
        // Must run before observeViewModel, because handleAddresses reads the lateinit adapter and
        // would throw if it were not yet set.
        setupRecyclerView()

        observeViewModel()
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).apply {
            setTitle(R.string.notification_settings)
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.Button(R.drawable.ic_arrow_back_orange))
        }
    }

    private fun setupRecyclerView() {
        val delegates = arrayOf(
            createAddressDelegate(::handleOnAddressClicked)
        )

        // A fresh adapter is built with each view, so its items start empty; the first-load check
        // in handleAddresses depends on that.
        addressesAdapter = DelegatesAdapter(delegates = delegates)

        requireView().findViewById<RecyclerView>(ViewIds.rvAddresses).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = addressesAdapter
            requireContext().apply {
                addItemDecoration(
                    SpacingItemDecoration(
                        topOffset = getDimensionPixelSize(R.dimen.default_margin_24),
                    )
                )
            }
        }
    }

    private fun observeViewModel() {
        observeNotNullInFragment(viewModel.addresses, ::handleAddresses)
        observeNotNullInFragment(viewModel.addressFormResponse, ::handleAddressForm)
        observeNotNullInFragment(viewModel.addressState, ::handleAddressFormState)
    }

    private fun setupProgressBar() {
        requireView().findViewById<ProgressBar>(ViewIds.progressBar).indeterminateDrawable.tintWithColorRes(requireContext(), R.color.colorDarkPeach)
    }

    private fun handleAddresses(addresses: List<Address>) {
        // A single editable address on first load opens its settings directly
        if (addressesAdapter.items.isEmpty() && addresses.size == 1 && addresses.first().isEditable) {
            // Held, so the refreshed profile's list (this screen stays below the settings) doesn't open them again.
            addressesAdapter.setItems(addresses)
            // Passes true here, whereas a tap in handleOnAddressClicked passes false.
            presenter?.setRouter(AddressSettingsFragment.newInstance(addresses.first().toDto(), true))
        } else {
            addressesAdapter.setItems(addresses)

            // For an empty list, the list is hidden and tvEmpty is shown; for one or more
            // addresses, it is the other way round.
            requireView().findViewById<View>(ViewIds.rvAddresses).visibility =
                if (addresses.isNotEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<View>(ViewIds.tvEmpty).visibility =
                if (addresses.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun handleOnAddressClicked(address: Address) {
        if (address.isEditable) {
            presenter?.setRouter(AddressSettingsFragment.newInstance(address.toDto(), false))
        } else {
            // Tapping a non-editable address deletes it instead of opening its settings.
            viewModel.deleteAddress(address)
        }
    }

    private fun handleAddressForm(addressForm: AddressFormResponse?) {
        addressForm?.let {
            // The form is cleared before navigating, so a later delivery of the same value does
            // not open the add-address screen again.
            viewModel.clearAddressForm()
            presenter?.setRouter(AddAddressFragment.newInstance(it))
        }
    }

    private fun handleAddressFormState(event: Event<out UiState>) {
        // peekContent reads the state without marking the event handled, so other consumers of the
        // same event still receive it.
        val isLoading = event.peekContent() is UiState.Loading
        requireView().findViewById<View>(ViewIds.progressBar).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun listenForAddressSettingsResult() {
        setFragmentResultListener("ru.telralor.ed.app.ui.addresses.addresssettings.AddressSettingsFragment.RESULT") { _, args ->
            val isUpdated = args.getBoolean(
                "ru.telralor.ed.app.ui.addresses.addresssettings.AddressSettingsFragment.EXTRA_HAS_UPDATED",
                false
            )
            // A missing extra defaults to false, so the profile is reloaded only when the settings
            // screen reports a change.
            if (isUpdated) {
                viewModel.loadProfile()
            }
        }
    }
}
