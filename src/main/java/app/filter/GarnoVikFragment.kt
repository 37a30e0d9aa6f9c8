/*
 * Hosts an electricity screen with three parts: a toolbar spinner of addresses, a chip group that
 * switches between a payment child fragment and a payment-history child fragment, and a filter
 * button shown for history. Address lists and the history count come from AddressFilterViewModel
 * into the spinner adapter and the history chip title. Spinner picks and filter results go back to
 * the view model as selectAddress or selectFilter, followed by refresh. The history child is
 * pushed on the back stack over the payment child, so choosing the payment chip pops it back.
 */
package app.filter

import model.BaseFragment
import address.Address
import android.animation.LayoutTransition
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.Spinner
import androidx.fragment.app.setFragmentResultListener
import app.debt.ElectricityPaymentFragment
import app.electricity.history.ElectricityPaymentHistoryFragment
import app.parcel.ToolbarAddressAdapter as AddressAdapter
import app.profile.ConfirmationDialog
import app.ui.util.hasFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.replaceAll
import app.ui.util.show
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import electricity2.ElectricityPaymentFilter as ElectricityPaymentStatus
import electricity2.ElectricityPaymentStatusItem
import garnovik.filter.ElectricityHistoryFiltersFragment
import com.google.android.material.transition.MaterialSharedAxis
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class GarnoVikFragment : BaseFragment(R.layout.fragment_electricity_payments){

    /**
     * Resolved through Koin with this fragment as the owner, so the view model lives with this
     * fragment; the unsynchronized lazy is read only from fragment callbacks.
     */
    private val viewModel: AddressFilterViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null, null, { ViewModelOwner.from(this, this) }, AddressFilterViewModel::class, null)
    }

    /**
     * Lazy because requireContext needs an attached fragment; the same adapter feeds the toolbar
     * spinner and is refilled by handleAddresses.
     */
    private val addressAdapter by lazy {
        AddressAdapter(requireContext())
    }

    /**
     * Chooses by adapter state: the first empty list shows a non-cancelable dialog whose OK closes
     * the screen; the first non-empty list selects its first address; any later list refills the
     * adapter and re-selects whatever the spinner now shows.
     */
    private fun handleAddresses(addresses: List<Address>) {
        val firstTime = addressAdapter.isEmpty()
        when {
            firstTime && addresses.isEmpty() -> {
                ConfirmationDialog.ConfirmationDialogBuilder()
                    .setMessage(getString(R.string.error_getting_addresses))
                    .setPositiveButton(R.string.ok) {
                        onDismissCallback()
                    }
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .show(fragmentManagerSafe)
            }
            // For example, a first emission of [A, B] selects A in the view model before the
            // spinner is filled, so the spinner's own first selection event can be ignored.
            addressAdapter.isEmpty() && addresses.isNotEmpty() -> {
                viewModel.selectAddress(addresses.first())
                addressAdapter.replaceAll(addresses)
            }
            else -> {
                addressAdapter.replaceAll(addresses)
                // After a refill the spinner may point at a different entry; reading it back keeps
                // the view model in step, and an empty list leaves selectedItem null, so nothing
                // is selected.
                val updatedAddress = requireView()
                    .findViewById<CustomToolbar>(ViewIds.toolbar)
                    .findViewById<Spinner>(ViewIds.spinner)
                    .selectedItem
                if (updatedAddress != null) {
                    viewModel.selectAddress(updatedAddress as Address)
                }
            }
        }
    }

    /**
     * The count is written only while the history chip is checked; otherwise the chip keeps the
     * plain title set when the payment chip was chosen.
     */
    private fun handleHistorySize(value: Int) {
        if (requireView().findViewById<Chip>(ViewIds.chipHistory).isChecked) {
            requireView().findViewById<Chip>(ViewIds.chipHistory).apply {
                text = getString(R.string.payments_history_count, value)
            }
        }
    }

    /**
     * Подписка на изменения изнутри вьюмодели
     */
    private fun observeViewModel() {
        observeNotNullInFragment(viewModel.addresses, ::handleAddresses)
        observeNotNullInFragment(viewModel.count, ::handleHistorySize)
    }

    private fun setupFilterButton() {
        requireView()
            .findViewById<ImageButton>(ViewIds.btnFilter)
            .setOnClickListener(::onFilterClick)
    }

    private fun onFilterClick(v: View) {
        // Opens the filter screen seeded with the current status; this throws if selectedFilter
        // has no value yet.
        presenter?.setRouter(
            ElectricityHistoryFiltersFragment.newInstance(
                viewModel.selectedFilter.value!!)
        )
    }

    /**
     * Настройка поведения переключателей для чип-группы
     */
    private fun setupChips() {
        // по умолчанию добавляем в качестве начального фрагмент с оплатой счета
        if (!childFragmentManager.hasFragment(ElectricityPaymentFragment::class.java.name)) {
            // Runs only when no payment child is found by its tag, so on recreation the restored
            // child and chip state are left as they are.
            requireView().findViewById<Chip>(ViewIds.chipPayment).isChecked = true
            childFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                // Added without a back stack entry so it stays as the base; the history child
                // replaces it on top of the stack.
                add(
                    R.id.fragmentContainer,
                    ElectricityPaymentFragment().apply {
                        enterTransition = MaterialSharedAxis(0, true)
                        returnTransition = MaterialSharedAxis(0, false)
                    },
                    ElectricityPaymentFragment::class.java.name
                )
                commit()
            }
        }

        // удаляем иконку-крестик в чипе со статистикой
        requireView().findViewById<Chip>(ViewIds.chipHistory).closeIcon = null

        // настройка анимации при выборе чипа
        val chipGroupTransition = requireView().findViewById<ChipGroup>(ViewIds.chipGroup).layoutTransition
        chipGroupTransition.enableTransitionType(LayoutTransition.CHANGING)
        chipGroupTransition.setDuration(LayoutTransition.CHANGING, 200)
        chipGroupTransition.setInterpolator(LayoutTransition.CHANGING, AccelerateDecelerateInterpolator())

        // The listener is attached after the default chip is checked, so that initial check does
        // not run onChipChecked.
        requireView().findViewById<ChipGroup>(ViewIds.chipGroup).setOnCheckedChangeListener(::onChipChecked)
    }

    private fun onChipChecked(chipGroup: ChipGroup, id: Int) {
        // True only for the history chip; the filter button and the changed-filter marker both
        // depend on it.
        val statsSelected = id == requireView().findViewById<Chip>(ViewIds.chipHistory).id

        // показываем иконку фильтра только если выбрана статистика
        requireView().findViewById<View>(ViewIds.btnFilter).visibility =
            if (statsSelected) View.VISIBLE else View.GONE

        // показываем индикатор изменённого фильтра только если выбрана статистика и статус фильтрации не "Все"
        requireView().findViewById<View>(ViewIds.ivFilterChanged).visibility =
            if (statsSelected && viewModel.selectedFilter.value != ElectricityPaymentStatus.ALL)
                View.VISIBLE
            else
                View.GONE

        // Popping the history transaction brings the payment child back with its return
        // transition; with an empty back stack this does nothing.
        if (id == requireView().findViewById<Chip>(ViewIds.chipPayment).id) {
            // в случае выбора фрагмента с оплатой счета
            // - убрать счетчик из заголовка чипа со статистикой
            requireView().findViewById<Chip>(ViewIds.chipHistory).apply {
                text = getString(R.string.payments_history)
            }
            childFragmentManager.popBackStack()
        } else if (id == requireView().findViewById<Chip>(ViewIds.chipHistory).id) {
            // в случае выбора фрагмента со статистикой
            // - установить заголовок с количеством оплат
            // - добавить фрагмент, если его еще не существует
            requireView().findViewById<Chip>(ViewIds.chipHistory).apply {
                // Shows 0 until the view model has published a count; later counts arrive through
                // handleHistorySize.
                text = getString(R.string.payments_history_count, viewModel.count.value ?: 0)
            }
            // The tag check stops a second history entry from being stacked when the chip is
            // re-checked while history is already shown.
            if (!childFragmentManager.hasFragment(ElectricityPaymentHistoryFragment::class.java.name)) {
                childFragmentManager.beginTransaction().apply {
                    setReorderingAllowed(true)
                    // The back stack entry is what lets the payment branch and the system back
                    // button return to the payment child.
                    addToBackStack(null)
                    replace(
                        R.id.fragmentContainer,
                        ElectricityPaymentHistoryFragment().apply {
                            exitTransition = MaterialSharedAxis(0, true)
                            reenterTransition = MaterialSharedAxis(0, false)
                        },
                        ElectricityPaymentHistoryFragment::class.java.name
                    )
                    commit()
                }
            }
        }
    }

    private fun registerFilterResult() {
        // The key strings must match the ones the filter screen uses; a missing or null item in
        // the bundle is ignored.
        setFragmentResultListener(
            "ru.telralor.ed.app.ui.payments.garnovik.filter.ElectrisityHistoryFiltersFragment.RESULT"
        ) { _, bundle ->
            (bundle.getParcelable<Parcelable>("ru.telralor.ed.app.ui.payments.garnovik.filter.ElectrisityHistoryFiltersFragment.EXTRA_SELECTED_FILTER") as ElectricityPaymentStatusItem?)?.let { item ->
                if (viewModel.selectedFilter.value != item.status) {
                    viewModel.selectFilter(item.status)
                    viewModel.refresh()
                }
                requireView().findViewById<View>(ViewIds.ivFilterChanged).visibility =
                    if (item.status == ElectricityPaymentStatus.ALL) View.GONE else View.VISIBLE
            }
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).run {
            setTitle(R.string.payment_electricity)
            mode = CustomToolbar.Mode.Spinner

            val adapter = addressAdapter
            mode = CustomToolbar.Mode.Spinner
            // The spinner is made visible only while the toolbar's search is hidden.
            if (!searchIsVisible) {
                findViewById<Spinner>(ViewIds.spinner).show()
            }
            findViewById<Spinner>(ViewIds.spinner).adapter = adapter
            // пропускаем первый выбор адреса
            findViewById<Spinner>(ViewIds.spinner)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                // Starts false, so the first onItemSelected call only sets it; the spinner fires
                // that call on its own after the adapter is filled, and handleAddresses has
                // already selected that address.
                private var skipInitialSelection: Boolean = false

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Later user picks select the address and then refresh, so the data reloads
                    // for the new address.
                    if (skipInitialSelection) {
                        (parent!!.getItemAtPosition(position) as Address?)?.let {
                            viewModel.selectAddress(it)
                            viewModel.refresh()
                        }
                    } else {
                        skipInitialSelection = true
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
            // The back arrow closes the screen the same way the address error dialog does.
            setLeftBtnListener {
                onDismissCallback()
            }
            setLeftButton(CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange))
        }
    }

    /**
     * setupToolbar runs before observeViewModel so the spinner has its adapter before the first
     * address list arrives and handleAddresses reads the spinner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerFilterResult()
        setupToolbar()
        setupChips()
        setupFilterButton()
        observeViewModel()
    }
}
