/*
 * Shows a list of addresses for the user to pick from and passes the picked one to
 * IssueAddressViewModel. Once the view exists, it subscribes to the view model's addresses, sets
 * up the toolbar and attaches the adapter to the recycler view. Each non-null address list that
 * arrives is pushed into the adapter, and a tap on a row both forwards the item to the view model
 * and logs an analytics event.
 */
package address.select

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.createSelectAddressDelegate
import app.ui.util.AdapterUtils
import app.ui.util.observeInFragment
import address.AddressItem
import adapter.ItemAdapter
import model.Analytics
import model.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds

class AddressSelectFragment : BaseFragment(
    layoutId = R.layout.fragment_select_common
) {
    override val showLoadingOnStart = false

    /**
     * Runs for each tapped address row: the selection reaches the view model first, then the
     * analytics event is logged.
     */
    private val onAddressSelected: (AddressItem) -> Unit = {
        issueViewModel.onAddressSelected(it)
        Analytics.logEvent("request_choise_address")
    }

    /**
     * Built on first access, which is either setupRecyclerView or the first address delivery, so
     * both use one instance.
     */
    private val adapter: ItemAdapter<List<Any>> by lazy {
        ItemAdapter<List<Any>>(
            createSelectAddressDelegate(onAddressSelected)
        )
    }

    /**
     * A null emission is ignored, so the list keeps its previous items rather than being cleared.
     */
    private fun handleAddresses(addresses: List<AddressItem>?) {
        if (addresses != null) {
            AdapterUtils.setItems(adapter, addresses)
        }
    }

    private val issueViewModel: IssueAddressViewModel by viewModel()
    /**
     * Gives the base fragment the same IssueAddressViewModel instance used here, through the lazy
     * alias below.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: IssueAddressViewModel by lazy { issueViewModel }

    private fun observeAddresses() {
        observeInFragment(issueViewModel.addresses, this::handleAddresses)
    }

    /**
     * Observation starts before the adapter is attached, so items that arrive first still land in
     * the same lazy adapter the recycler view receives next.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeAddresses()
        setupToolbar()
        setupRecyclerView()
    }

    private fun setupToolbar() {
        // The toolbar's left button closes this screen through onDismissCallback.
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setLeftBtnListener { onDismissCallback() }
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setLeftButton(
                CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange)
        )
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setTitle(R.string.new_issues)
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<TextView>(ViewIds.titleText).text = getString(R.string.choose_room)

    }

}
