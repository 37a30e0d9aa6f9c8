/*
 * Lists the view model's items for the address picked in a toolbar spinner. The fragment observes
 * the address list, the selected address, the item list and error events, and feeds them into the
 * spinner adapter, the recycler adapter and the error display. Each spinner pick goes back to the
 * view model by position. The handlers reach views through view!!, so they depend on the
 * fragment's view existing.
 */
package app.uo

import model.Analytics
import model.BaseFragment
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.SpinnerItemListener
import app.profile.showErrorResponseFromFragment
import app.ui.util.hide
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.show
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ru.telralor.ed.R
import ui.announcements.AddressAdapter
import ui.announcements.AddressesSpinnerItem
import ru.telralor.ed.environment.custom.CustomToolbar
import ui.houseinfo.ManagementSectionAdapter
import views.ViewIds

class UoFragment : BaseFragment(R.layout.fragment_uo) {

    // Obtained from the view-model provider with this fragment as owner
    private val uoViewModel: UoInfoViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null, null, { ViewModelOwner.from(this, this) }, UoInfoViewModel::class, null)
    }

    private val addressesAdapter by lazy {
        // activity!! throws if the fragment is detached when the adapter is first touched; here
        // that first touch happens during view setup or observation.
        AddressAdapter(activity!!)
    }

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Lazily aliases uoViewModel, so the base class and this fragment work on the same instance.
     */
    private val viewModel: UoInfoViewModel by lazy { uoViewModel }

    private val uoAdapter by lazy {
        ManagementSectionAdapter(notifyListener = searchListener)
    }

    private val searchListener: (String) -> Unit = { showSnackbarText(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the adapters are attached to their views. Each adapter
        // is created on first use by whichever step reaches it first.
        observeViewModel()
        setupToolbar()
        setupRecycler()
        setupSpinner()
        Analytics.logEvent("my_uo_shown")
    }

    override val showLoadingOnStart: Boolean = false

    private fun observeViewModel() = with(uoViewModel) {
        observeInFragment(addresses, ::handleAddresses)
        observeInFragment(selectedAddress, ::handleSelectedAddress)
        observeInFragment(uoItems, ::handleUoInfo)
        observeEventsInFragment(addressesError) { showErrorResponseFromFragment(it) }
    }

    private fun handleAddresses(addresses: List<AddressesSpinnerItem>?) {
        addresses?.let {
            addressesAdapter.setItems(it.toCollection(ArrayList()))
        }
    }

    private fun handleSelectedAddress(addressItem: AddressesSpinnerItem?) {
        addressItem?.let {
            // The emitted item itself is not used; the highlighted position comes from the view
            // model's current selection index.
            val selectedIndex = uoViewModel.getSelectedIndex()
            addressesAdapter.setSelectedPosition(selectedIndex)
            addressesAdapter.notifyDataSetChanged()
        }
    }

    private fun handleUoInfo(items: List<UoInfoViewModel.UoItem>?) {
        items?.let {
            // An empty list shows tvEmpty and a non-empty one hides it, so 0 items shows it and 3
            // hides it. A null list changes nothing.
            view!!.findViewById<View>(ViewIds.tvEmpty).apply {
                if (items.isEmpty()) show() else hide()
            }
            uoAdapter.submitGroupedItems(items)
        }
    }

    private fun setupRecycler() = with(view!!.findViewById<RecyclerView>(ViewIds.rvAddresses)) {
        layoutManager = LinearLayoutManager(this@UoFragment.context)
        adapter = uoAdapter
    }

    private fun setupSpinner() {
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setSpinner(addressesAdapter, object : SpinnerItemListener {
            override fun onPositionSelected(position: Int) {
                with (uoViewModel) {
                    // Only the position is passed on. The spinner's highlighted row is updated
                    // later through the selectedAddress observer if the view model emits.
                    selectAddress(position)
                }
            }
        })
    }

    private fun setupToolbar() {
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setLeftButton(
            CustomToolbar.LeftButton(R.drawable.ic_arrow_back_orange)
        )
        // The back button runs the base class's dismiss callback.
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setLeftBtnListener {
            onDismissCallback()
        }
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setTitle(R.string.my_uo)
    }
}
