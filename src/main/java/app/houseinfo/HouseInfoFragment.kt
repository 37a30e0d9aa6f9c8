/*
 * Shows house information for one address picked from a spinner in the toolbar. HouseInfoViewModel
 * owns the data. The fragment observes the view model's address list, selected address and house
 * info items, and pushes them into AddressAdapter, the empty-state label and a RecyclerView backed
 * by ItemAdapter. A spinner pick goes back to the view model through selectItem. Every view lookup
 * uses view!!, so setup runs from onViewCreated, where the observers are registered before the
 * toolbar, list and spinner are wired.
 */
package app.houseinfo

import model.BaseFragment
import model.ListItem
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemAdapter
import app.dormetix.HouseInfoDelegates
import app.parcel.SpinnerItemListener
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.show
import app.ui.util.updateItems
import app.viewmodel.FragmentViewModelFactory
import viewmodel.resolveViewModel
import ru.telralor.ed.R
import ui.announcements.AddressAdapter
import ui.announcements.AddressesSpinnerItem
import ru.telralor.ed.environment.custom.CustomToolbar

class HouseInfoFragment : BaseFragment(R.layout.fragment_house_info) {


    /**
     * LazyThreadSafetyMode.NONE gives no locking, so the first access must happen on a single
     * thread.
     */
    private val houseInfoViewModel: HouseInfoViewModel by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(this, null, null, { FragmentViewModelFactory.create(this, this) }, HouseInfoViewModel::class, null)
    }

    /**
     * BaseFragment gets the same instance through the viewModel alias below.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: HouseInfoViewModel by lazy { houseInfoViewModel }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupRecycler()
        setupSpinner()
    }

    override val showLoadingOnStart: Boolean = false

    /**
     * Built on first use, where activity!! throws if the fragment is detached at that moment.
     */
    private val addressAdapter by lazy { AddressAdapter(activity!!) }

    private fun observeViewModel() {
        with (houseInfoViewModel) {
            observeInFragment(items, ::handleAddresses)
            observeInFragment(selectedItem, ::handleSelectedAddress)
            observeInFragment(houseInfoItems, ::handleHouseInfo)
        }
    }

    private fun handleAddresses(items: List<AddressesSpinnerItem>?) {
        items?.let {
            // Each emission is copied into a new ArrayList before it reaches the adapter.
            addressAdapter.setItems(it.toCollection(ArrayList()))
        }
    }

    private fun handleHouseInfo(houseInfoItems: List<HouseInfoViewModel.HouseInfoItem>?) {
        houseInfoItems?.let {
            // The label is shown only when an emitted list is empty. A null emission is ignored
            // and leaves the label as it was.
            val emptyMessage = view?.findViewById<View>(R.id.tvEmpty)!!
            if (houseInfoItems.isEmpty()) emptyMessage.show() else emptyMessage.hide()
            houseInfoAdapter.updateItems(houseInfoItems)
        }
    }

    private fun handleSelectedAddress(item: AddressesSpinnerItem?) {
        item?.let {
            // The position comes from the view model rather than from the emitted item.
            val selectedIndex = houseInfoViewModel.getSelectedIndex()
            addressAdapter.setSelectedPosition(selectedIndex)
            // A full refresh, so the previously highlighted row is redrawn as well.
            addressAdapter.notifyDataSetChanged()
        }
    }

    private fun setupToolbar() {
        view!!.findViewById<CustomToolbar>(R.id.toolbar).run {
            setLeftBtnImg(CustomToolbar.ToolbarIcon(R.drawable.ic_arrow_back_orange))
            setLeftBtnListener { onDismissCallback() }
            setTitle(R.string.house_info_title)
        }
    }

    private fun setupRecycler() {
        view!!.findViewById<RecyclerView>(R.id.rv_house_info).apply {
            layoutManager = LinearLayoutManager(this@HouseInfoFragment.context)
            adapter = houseInfoAdapter
        }
    }

    private fun setupSpinner() {
        // The toolbar also acts as the address spinner, and each pick is forwarded by position to
        // the view model.
        view!!.findViewById<CustomToolbar>(R.id.toolbar).setAdapter(
                addressAdapter, object :
                SpinnerItemListener {
            override fun onPositionSelected(pos: Int) {
                houseInfoViewModel.selectItem(pos)
            }

        })
    }

    private val houseInfoAdapter: ItemAdapter<List<ListItem>> by lazy { ItemAdapter(HouseInfoDelegates.houseInfoDelegate()) }
}
