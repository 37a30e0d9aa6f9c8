/*
 * Shows the overhaul works for an address picked in a toolbar spinner. onViewCreated subscribes to
 * the view model's address list, selected address and works list, then sets up the toolbar, the
 * list and the spinner. A spinner pick goes to viewModel.selectAddress, and the resulting LiveData
 * updates flow back into the spinner adapter and the list.
 */
package app.overhaul

import adapter.ItemAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.overhaul.ui.OverhaulInfoAdapters
import app.parcel.SpinnerItemListener
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.setItems
import app.ui.util.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import model.BaseFragment
import model.ListItem
import ui.announcements.AddressAdapter
import ui.announcements.AddressesSpinnerItem
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds

class OverhaulInfoFragment: BaseFragment(R.layout.fragment_overhaul_info) {

	private val viewModel: OverhaulInfoViewModel by viewModel()

	/**
	 * activity!! throws if this is first read while no activity is attached.
	 */
	private val addressAdapter: AddressAdapter by lazy { AddressAdapter(activity!!) }

	override val baseViewModel: OverhaulInfoViewModel by lazy { viewModel }

	private val overhaulAdapter: ItemAdapter<List<ListItem>> by lazy {
		ItemAdapter(OverhaulInfoAdapters.createDelegate())
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		observeViewModel()

		setupToolbar()
		setupRecyclerView()
		setupSpinner()
	}

	override val showLoadingOnStart: Boolean
		get() = false

	private fun observeViewModel() = with(viewModel) {
		observeInFragment(getAddresses(), ::handleAddresses)
		observeInFragment(getSelectedAddress(), ::handleSelectedAddress)
		observeInFragment(getOverhaulInfo(), ::handleOverhaulInfo)
	}

	private fun handleAddresses(addresses: List<AddressesSpinnerItem>?) {
		addresses ?: return
		addressAdapter.setItems(addresses.toCollection(ArrayList()))
	}

	private fun handleSelectedAddress(address: AddressesSpinnerItem?) {
		address ?: return

		// The index comes from the view model rather than from the emitted item. It is -1 when the
		// item is not in the current list, and setSelectedPosition receives that as is.
		val selectedIndex = viewModel.getSelectedIndex()
		addressAdapter.setSelectedPosition(selectedIndex)
		addressAdapter.notifyDataSetChanged()
	}

	private fun handleOverhaulInfo(items: List<OverhaulInfoViewModel.OverhaulInfoItem>?) {
		items ?: return

		// The placeholder is toggled before the list is updated. The !! throws if this runs while
		// the fragment has no view.
		val noDataPlaceholder = view?.findViewById<View>(ViewIds.tvEmpty)!!
		if (items.isEmpty()) {
			noDataPlaceholder.show()
		} else {
			noDataPlaceholder.hide()
		}

		overhaulAdapter.setItems(items)
	}

	private fun setupRecyclerView() {
		view!!.findViewById<RecyclerView>(ViewIds.rvOverhaulInfo).apply {
			layoutManager = LinearLayoutManager(context)
			adapter = overhaulAdapter
		}
	}

	private fun setupSpinner() {
		view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setUpSpinnerAdapter(
			adapter  = addressAdapter,
			listener = object : SpinnerItemListener {
				// The spinner position is passed straight through as an index into the view
				// model's address list. Out-of-range positions and picks of the already selected
				// item are ignored there.
				override fun onSpinnerItemSelected(pos: Int) {
					viewModel.selectAddress(pos)
				}
			}
		)
	}

	private fun setupToolbar() {
		view!!.findViewById<CustomToolbar>(ViewIds.toolbar).run {
			setLeftButton(
				button = CustomToolbar.ToolbarButton(
					drawable = R.drawable.ic_arrow_back_orange,
				)
			)

			setLeftBtnListener { onDismissCallback() }

			setTitle(R.string.overhaul_title)
		}
	}

}
