/*
 * Lists the user's addresses so one can be picked to start a new poll, and hands the chosen
 * address to the view model. On view creation it subscribes to the address list, sets up the
 * back-arrow toolbar and attaches the adapter to the RecyclerView. A tap on a row goes through
 * onAddressSelected to the view model, which then drives navigation.
 */
package dalsania

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import model.Analytics
import model.BaseFragment
import app.adapters.createSelectAddressDelegate
import kotlinx.android.synthetic.main.fragment_select_common.*
import adapter.ItemAdapter
import address.AddressItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.observeInFragment
import app.ui.util.setItems

class DalsaNiaFragment : BaseFragment(R.layout.fragment_select_common) {

    val allowsBack = false

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * getViewModel returns this delegate, so the base class and this fragment use the same
     * Koin-provided instance.
     */
    private val viewModel: PollCreationViewModel by lazy { pollViewModel }

    /**
     * The adapter is lazy because onAddressSelected is declared below; an eager initializer here
     * would capture it while it is still null.
     */
    private val addressAdapter by lazy { ItemAdapter<List<Any>>(createSelectAddressDelegate(onAddressSelected)) }

    private val pollViewModel by viewModel<PollCreationViewModel>()

    private val onAddressSelected = { item: AddressItem ->
        pollViewModel.createPollWithAddress(item)
        Analytics.trackEvent("vote_oss_choise_address")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeAddresses()
        setupToolbar()
        setupViews()
    }

    /**
     * A null emission is ignored, so the previously shown list stays on screen.
     */
    private fun handleAddresses(addresses: List<AddressItem>?) {
        if (addresses != null) {
            addressAdapter.setItems(addresses)
        }
    }

    private fun observeAddresses() {
        observeInFragment(pollViewModel.addressesLiveData, ::handleAddresses)
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftIcon(CustomToolbar.IconParams(drawableId = R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.new_poll_and_oss)
    }

    private fun setupViews() {
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = addressAdapter
        tvTitle.text = getString(R.string.choose_flat_poll_oss)
    }
}
