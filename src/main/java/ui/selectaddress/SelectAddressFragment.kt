/*
 * Lists the user's addresses for one utility type. A tap either opens that utility's counters
 * screen or shows a dialog naming the account data the address lacks. The type comes from the
 * arguments set in newInstance, and the view model's LiveData feeds the adapter through
 * handleAddresses. onViewCreated must build the adapter before observing, because every emission
 * uses the lateinit adapter.
 */
package ui.selectaddress

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.BaseFragment
import model.DelegatesAdapter
import app.profile.ConfirmationDialog.ConfirmationDialogBuilder
import app.ui.counterswater.CountersWaterFragment
import app.ui.util.observeInFragment
import billing.UtilityType
import electricity.ElectricityCountersFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import address.Address

/**
 * Экран выбора адреса для счетчиков
 * */
class SelectAddressFragment : BaseFragment(R.layout.fragment_select_address) {

    private val viewModel: AddressesViewModel by viewModel()
    private lateinit var addressesAdapter: DelegatesAdapter

    /**
     * Lazy, so the arguments are read on first use in setupToolbar; requireArguments throws if the
     * fragment has no arguments.
     */
    private val counterType: UtilityType by lazy {
        UtilityType.fromId(requireArguments()
            .getInt(EXTRA_COUNTER_TYPE))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupRecycler()
        observeAddresses()
    }

    /**
     * Water needs fls, and electricity needs both mesFls and mesFlsCounterNumber. Addresses that
     * have the data navigate and return early, so the dialog code below runs only when data is
     * missing.
     */
    private fun onAddressClicked(address: Address) {
        // проверяем, что в адресе не отсутствуют данные, нужные для работы счетчиков
        val confirmDialogBuilder: ConfirmationDialogBuilder
        val errorMsg: String

        when(counterType) {
            UtilityType.Water -> {
                if (address.fls == null) {
                    confirmDialogBuilder = ConfirmationDialogBuilder()
                        .setTitle(getString(R.string.error))
                    errorMsg = getString(R.string.no_fls_for_address, address.localAddressCaption)
                } else {
                    // With no navigation host the click does nothing and no dialog is shown.
                    presenter?.setRouter(CountersWaterFragment.create(address))
                    return
                }
            }
            UtilityType.Electricity -> {
                if (address.mesFls == null || address.mesFlsCounterNumber == null) {
                    confirmDialogBuilder = ConfirmationDialogBuilder()
                        .setTitle(getString(R.string.error))
                    // mesFls is checked first. If both values are null, the message names the
                    // missing mesFls; if only the counter number is null, it names that.
                    errorMsg = if (address.mesFls == null) {
                        getString(R.string.no_mes_fls_for_address, address.localAddressCaption)
                    } else {
                        getString(R.string.no_mes_fls_counter_number_for_address,
                            address.localAddressCaption)
                    }
                } else {
                    presenter?.setRouter(ElectricityCountersFragment.newInstance(address))
                    return
                }
            }
        }

        // This tail is shared by both utility types, and only the message differs between them.
        confirmDialogBuilder
            .setMessage(errorMsg)
            .setCancelable(false)
            .setCanceledOnTouchOutside(true)
            .setPositiveButton(R.string.ok)
            .show(childFragmentManager)
    }

    // region: setup

    private fun setupRecycler() {
        // The method reference binds this fragment, so each row tap runs onAddressClicked with the
        // tapped address.
        addressesAdapter = DelegatesAdapter(createAddressDelegate(
            onAddressClicked = ::onAddressClicked
        ))

        // view is non-null here because this runs from onViewCreated.
        view!!.findViewById<RecyclerView>(ViewIds.rv_addresses).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = addressesAdapter
        }
    }

    private fun setupToolbar() {
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).run {
            // титл
            when(counterType) {
                UtilityType.Water -> setTitle(R.string.water_counters)
                UtilityType.Electricity -> setTitle(R.string.electrecity_counters)
            }

            // левая кнопка
            setLeftBtnListener { onDismissCallback() }
            setLeftBtn(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        }
    }
    // endregion

    // region: extra
    private fun handleAddresses(list: List<Address>?) {
        // A null emission is ignored, and the adapter keeps its previous items.
        list?.let {
            addressesAdapter.setItems(it)
        }
    }
    // endregion

    // region: observe

    private fun observeAddresses() {
        observeInFragment(viewModel.addresses, ::handleAddresses)
    }
    // endregion

    companion object Factory {
        /**
         * Key under which newInstance stores the type id and counterType reads it back.
         */
        private const val EXTRA_COUNTER_TYPE =
            "ru.telralor.ed.app.ui.meteringdevices.select_address.EXTRA_COUNTER_TYPE"

        /**
         * Only the type's Int id goes into the arguments, and counterType rebuilds the type with
         * UtilityType.fromId.
         */
        fun newInstance(counterType: UtilityType): SelectAddressFragment =
            SelectAddressFragment().apply {
                arguments = bundleOf(
                    EXTRA_COUNTER_TYPE to counterType.id
                )
            }
    }
}
