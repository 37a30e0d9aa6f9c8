/*
 * Shows the electricity debt or overpayment for the address picked in the parent fragment, and
 * opens a payment link in a browser custom tab. A change of the shared selected address starts a
 * debt load in DebtPaymentViewModel, and each of that view model's LiveData streams drives one UI
 * handler here. A tap on the pay button asks for a payment link. When the link arrives it is
 * opened and isDebtChecked is set, so onResume reloads the debt once the user comes back.
 * Listeners and observers are attached in onViewCreated because every handler reaches its widgets
 * through requireView().
 */
package app.debt

import address2.AddAddressFragment
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.filter.AddressFilterViewModel
import app.parcel.LoadingDialog
import app.profile.ConfirmationDialog
import app.ui.util.ColorUtils
import app.ui.util.fadeAlpha
import app.ui.util.hasFragment
import app.ui.util.hide
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import model.BaseFragment
import model.BaseViewModel
import model.Event
import model.UiState as State
import ru.telralor.ed.app.widgets.InfoFieldView
import ru.telralor.ed.domain.server_models.response.AddressFormResponse
import electricity2.ElectricityCharge
import address.Address

class ElectricityPaymentFragment : BaseFragment(R.layout.fragment_electricity_payment) {
    /**
     * Koin's default owner is this fragment, so this instance belongs to this screen, unlike the
     * address view model below.
     */
    private val debtViewModel: DebtPaymentViewModel by viewModel()

    // Shared with the parent fragment, which owns the address selection
    private val addressFilterViewModel: AddressFilterViewModel by viewModel(
        owner = { ViewModelOwner.from(requireParentFragment(), requireParentFragment()) }
    )
    /**
     * One lazy instance is reused, so the dismiss in handlePendingDataState acts on the same
     * dialog object that was shown.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog.create(getString(R.string.loading)) }

    /**
     * Returns the same object as debtViewModel through the alias property below.
     */
    override fun getViewModel(): BaseViewModel? = viewModel

    private val viewModel: DebtPaymentViewModel
        get() = this.debtViewModel

    /**
     * The address may be null when it comes from onResume. The refresh flag is passed to the view
     * model as reloadIfError.
     */
    private fun fetchDebt(address: Address?, refresh: Boolean) {
        debtViewModel.selectDebt(
            address,
            reloadIfError = refresh
        )
    }

    private fun observeViewModels() {
        this.debtViewModel.debtData.observeInFragment(this) { this.handleDebt(it) }
        // The not-null observer means a null selection never starts a fetch from this path.
        this.addressFilterViewModel.selectedAddress.observeNotNullInFragment(this) {
            this.handleSelectedAddress(
                it
            )
        }
        this.debtViewModel.loadingErrorData.observeNotNullInFragment(this) { this.handleDebtState(it) }
        this.debtViewModel.loadingData.observeNotNullInFragment(this) { this.handleShowError(it) }
        // Two streams control the pay action: submitEnabledData shows or hides the button itself,
        // and paymentAllowedData fades its container.
        this.debtViewModel.submitEnabledData.observeNotNullInFragment(this) {
            this.handleShowSendButton(
                it
            )
        }
        this.debtViewModel.paymentAllowedData.observeNotNullInFragment(this) {
            this.handleShowContainerSendButton(
                it
            )
        }
        this.debtViewModel.paymentLinkData.observeNotNullInFragment(this) { this.handlePaymentUrl(it) }
        this.debtViewModel.paymentEventData.observeEventsInFragment(this) { this.handlePendingDataState(it) }
        this.debtViewModel.errorMessageData.observeNotNullInFragment(this) { this.handleError(it) }
        this.debtViewModel.addressFormData.observeEventsInFragment(this) { this.handleAddressForm(it) }
        this.debtViewModel.messageResData.observeEventsInFragment(this) {
            this.handleAddressErrorResId(
                it
            )
        }
    }

    /**
     * handleDebt is the only place that clears the swipe spinner, so the spinner stays on until a
     * debt value is posted.
     */
    private fun onRefresh() {
        val value = addressFilterViewModel.selectedAddress.value
        if (value != null) {
            fetchDebt(value, refresh = true)
        }
    }

    /**
     * Reads the address selected at the moment of the tap; that value may be null.
     */
    private fun onSendClick(view: View) {
        debtViewModel.loadPaymentLink(addressFilterViewModel.selectedAddress.value)
    }

    private fun handleSelectedAddress(address: Address) {
        fetchDebt(address, refresh = false)
    }

    private fun handleShowContainerSendButton(visible: Boolean) {
        requireView().findViewById<View>(R.id.containerButton).fadeAlpha(visible)
    }

    private fun handleShowError(isError: Boolean) {
        requireView().findViewById<View>(R.id.tvError).visibility =
            if (isError) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvErrorDetails).visibility =
            if (isError) View.VISIBLE else View.GONE
    }

    private fun handleShowSendButton(isEnabled: Boolean) {
        val button: Button = requireView().findViewById(R.id.btnGoToPay)
        button.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    /**
     * Every debt update stops the pull-to-refresh spinner first, whether or not a value is
     * present. A zero amount still counts as debt, so 0.0 gets the debt title and -150.5 gets the
     * overpayment title. The same formatted string fills both the info field and tvBalance.
     */
    private fun handleDebt(debt: ElectricityCharge?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        val context = this.requireContext()
        val infoFieldView: InfoFieldView = requireView().findViewById(R.id.debtInfo)
        if (debt == null) {
            infoFieldView.hide()
        } else {
            infoFieldView.valueColor = ColorUtils.getColor(context, R.color.colorDarkPeach)
            val balance = context.getString(R.string.balance_mask, debt.amount)
            if (debt.amount >= 0.0f) {
                infoFieldView.title = this.getString(R.string.debt)
            } else {
                infoFieldView.title = this.getString(R.string.overpayment)
            }
            infoFieldView.value = balance
            requireView().findViewById<TextView>(R.id.tvBalance).text = balance
        }
    }

    private fun handleError(message: String) {
        val errorTextView: TextView = requireView().findViewById(R.id.tvErrorDetails)
        errorTextView.text = message
    }

    /**
     * The neutral button asks for the address form of the current address. The response comes back
     * through addressFormData and handleAddressForm, which opens the address screen.
     */
    private fun handleAddressErrorResId(@StringRes message: Int) {
        ConfirmationDialog.ConfirmationDialogBuilder()
            .setTitle(this.getString(R.string.error))
            .setMessage(this.getString(message))
            .setCancelable(true)
            .setPositiveButton(R.string.ok)
            .setNeutralButton(R.string.go_to_address_settings) {
                debtViewModel.loadAddressForm(addressFilterViewModel.selectedAddress.value)
            }
            .show(this.fragmentManagerSafe)
    }

    /**
     * The link is cleared before the tab launches, and null values are skipped, so each posted
     * link opens at most once. Setting isDebtChecked makes onResume reload the debt after the user
     * returns from the browser.
     */
    private fun handlePaymentUrl(url: String?) {
        if (url != null) {
            debtViewModel.clearPaymentLink()
            debtViewModel.isDebtChecked = true
            CustomTabsIntent.Builder()
                .setToolbarColor(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color.colorActionButton
                    )
                )
                .build()
                .launchUrl(
                    requireContext(),
                    Uri.parse(url)
                )
        }
    }

    /**
     * A debt field that is already visible stays visible when loading ends; only a hidden field is
     * shown for loading and set to GONE afterwards. The shimmer and loading state follow the
     * current state on every update.
     */
    private fun handleDebtState(event: Event<State>) {
        val state = event.peekContent()
        val isLoading = state is State.Loading
        val debtView: InfoFieldView = requireView().findViewById(R.id.debtInfo)
        if (debtView.visibility != View.VISIBLE) {
            debtView.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        debtView.setLoading(isLoading)
        debtView.setShowShimmerTitleAnimation(isLoading)
    }

    /**
     * The tag check through hasFragment prevents a second dialog from being added while one with
     * the LoadingDialog tag is already in the fragment manager.
     */
    private fun handlePendingDataState(state: State) {
        if (state is State.Loading && !hasFragment(
                this.fragmentManagerSafe,
                LoadingDialog::class.java.name
            )
        ) {
            loadingDialog.show(this.fragmentManagerSafe, LoadingDialog::class.java.name)
        } else if (hasFragment(this.fragmentManagerSafe, LoadingDialog::class.java.name)) {
            loadingDialog.dismiss()
        }
    }

    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            this.onRefresh()
        }
    }

    private fun setupSendButton() {
        requireView().findViewById<Button>(R.id.btnGoToPay).setOnClickListener { view: View -> this.onSendClick(view) }
    }

    /**
     * Navigation goes through the presenter's router and does nothing when presenter is null.
     */
    private fun handleAddressForm(response: AddressFormResponse) {
        presenter?.setRouter(AddAddressFragment.newInstance(response))
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before the reload, so the reload runs once for each return from the
        // payment tab. Both the debt and the parent's address data are refreshed.
        if (debtViewModel.isDebtChecked) {
            debtViewModel.isDebtChecked = false
            fetchDebt(addressFilterViewModel.selectedAddress.value, true)
            addressFilterViewModel.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These calls come after super, when the view exists, because each of them calls
        // requireView().
        setupSendButton()
        setupRefresh()
        observeViewModels()
    }
}
