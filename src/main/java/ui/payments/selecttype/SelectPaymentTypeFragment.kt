package ui.payments.selecttype

import model.BaseFragment
import model.BaseViewModel
import model.DelegatesAdapter
import model.Event
import model.UiState
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.parcel.SpacingItemDecoration
import app.profile.showAddressesErrorDialog
import app.ui.paymenttype.createPaymentTypeDelegate
import app.ui.util.getDimenPixels
import app.ui.util.observeNotNullInFragment as observeNotNull
import electricity2.PaymentTypeInfo
import kotlinx.android.synthetic.main.fragment_select_payment_type.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class SelectPaymentTypeFragment :
    BaseFragment(R.layout.fragment_select_payment_type) {


    private lateinit var typesAdapter: DelegatesAdapter
    /**
     * Falls back to 0 when the fragment was not made through newInstance and has no arguments.
     */
    private val epdCount by lazy {
        arguments?.getInt(ARG_EPD_COUNT) ?: 0
    }

    /**
     * The count goes to the view model as its constructor argument. Because it is lazy, the
     * arguments are read on first access, not at construction.
     */
    private val paymentTypesViewModel by viewModel<PaymentTypesViewModel> {
        parametersOf(epdCount)
    }


    private fun handleAddressesErrorState(state: Event<UiState>) {
        // peekContent reads the state without consuming the event. The progress bar and the list
        // are never both visible: one shows only while loading.
        progressBar.visibility = if (state.peekContent() is UiState.Loading) View.VISIBLE else View.GONE
        rvTypes.visibility = if (state.peekContent() is UiState.Loading) View.GONE else View.VISIBLE
    }

    private fun handleTypes(types: List<PaymentTypeInfo>) {
        typesAdapter.setItems(types)
    }

    private fun onTypeClicked(type: PaymentTypeInfo) {
        paymentTypesViewModel.selectType(type)
    }

    override fun getViewModel(): BaseViewModel = paymentTypesViewModel

    private fun observeViewModel() {
        observeNotNull(paymentTypesViewModel.types, ::handleTypes)
        observeNotNull(paymentTypesViewModel.addressesError) {
            showAddressesErrorDialog(it)
        }

        observeNotNull(paymentTypesViewModel.errorState, ::handleAddressesErrorState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupTypesList()
        // The list must be set up before observing, because handleTypes writes to the lateinit
        // typesAdapter and would throw if a value arrived first.
        observeViewModel()
    }

    private fun setupTypesList() {
        typesAdapter = DelegatesAdapter(
            createPaymentTypeDelegate(::onTypeClicked)
        )

        rvTypes.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = typesAdapter
            addItemDecoration(
                SpacingItemDecoration(
                    topOffset = requireContext().getDimenPixels(R.dimen.default_margin_8)
                )
            )
        }
    }

    private fun setupToolbar() {
        toolbar.apply {
            setTitle(R.string.payments)
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        }
    }

    companion object {
        /**
         * This is the only place that stores ARG_EPD_COUNT, so the count is known only for
         * instances built here.
         */
        fun newInstance(epdCount: Int) = SelectPaymentTypeFragment().apply {
            arguments = bundleOf(ARG_EPD_COUNT to epdCount)
        }

        private const val ARG_EPD_COUNT = " ru.telralor.ed.app.ui.payments.selectpaymenttype.SelectPaymentTypeFragment.EXTRA_EPD_COUNT"
    }
}
