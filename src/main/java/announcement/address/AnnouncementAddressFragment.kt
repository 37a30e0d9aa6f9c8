/*
 * Shows the user's addresses as a list on a new announcement and hands a tapped address to the
 * view model. The id and mode packed by create are read lazily from the arguments and passed as
 * parameters when the view model is first built. onViewCreated subscribes to the view model's
 * address list, then sets up the toolbar and the recycler view; each list update is pushed into
 * the shared adapter. A tap calls selectAddress and logs an analytics event.
 */
package announcement.address

import model.Analytics
import model.BaseFragment
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.createSelectAddressDelegate
import app.ui.util.observeInFragment
import app.ui.util.setItems
import bundle.BundleBuilder
import lazyviewmodel.ViewModelLazyFactory
import address.AddressItem
import parameter.ParametersFactory
import adapter.ItemAdapter
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.AnnouncementMode
import viewmodel.FragmentViewModelFactory

class AnnouncementAddressFragment :
    BaseFragment(R.layout.fragment_select_common) {

    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: AnnouncementAddressViewModel by lazy { addressViewModel }

    /**
     * NONE skips locking, so this must only be touched from one thread, as the fragment's
     * lifecycle callbacks are.
     */
    private val addressViewModel: AnnouncementAddressViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazyFactory.getViewModel(
            this,
            null,
            null,
            { FragmentViewModelFactory.from(this, this) },
            AnnouncementAddressViewModel::class
        ) {
            // Evaluated when the view model is created, so it reads the lazy arguments only then;
            // the order matches the view model's first two constructor parameters.
            ParametersFactory.parametersOf(announcementId, announcementMode)
        }
    }
    /**
     * Yields -1 when the bundle lacks the key and null when there are no arguments at all.
     */
    private val announcementId by lazy { arguments?.getInt("ARG_ANNOUNCEMENT_ID", -1) }
    private val announcementMode by lazy { arguments?.getSerializable("ARG_ANNOUNCEMENT_MODE") as AnnouncementMode }
    private var isToolbarHidden = false

    private val addressClickListener: (AddressItem) -> Unit = {
        addressViewModel.selectAddress(it)
        Analytics.log("ad_choise_address")
    }

    private val adapter: ItemAdapter<List<Any>> by lazy {
        ItemAdapter(
            createSelectAddressDelegate(addressClickListener)
        )
    }

    companion object Factory {
        /**
         * @param announcementId - текущее обращение
         * @param announcementMode - типа обращения
         */
        fun create(
            announcementId: Int = -1,
            announcementMode: AnnouncementMode
        ) = AnnouncementAddressFragment().apply {
            // The keys must match those read by announcementId and announcementMode; the default
            // id of -1 matches the getInt fallback there.
            arguments = BundleBuilder.bundleOf(
                "ARG_ANNOUNCEMENT_ID" to announcementId,
                "ARG_ANNOUNCEMENT_MODE" to announcementMode
            )
        }
    }

    override val showLoadingOnStart: Boolean get() {
        return isToolbarHidden
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        observeAddresses()
        setupToolbar()
        setupViews()
    }

    private fun observeAddresses(){
        observeInFragment(addressViewModel.addresses, ::handleAddresses)
    }

    /**
     * A null list is ignored, so the items already shown stay in place.
     */
    private fun handleAddresses(addresses: List<AddressItem>?){
        addresses?.let{
            adapter.setItems(it)
        }
    }

    /**
     * The back button calls onDismissCallback instead of navigating itself.
     */
    private fun setupToolbar() {
        (view?.findViewById<View>(ViewIds.toolbar) as CustomToolbar).setLeftBtnListener { onDismissCallback()}
        (view?.findViewById<View>(ViewIds.toolbar) as CustomToolbar).setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        (view?.findViewById<View>(ViewIds.toolbar) as CustomToolbar).setTitle(R.string.new_announcement)


    }

    /**
     * LinearLayoutManager defaults to a vertical list; the adapter is created lazily on first use
     * here or in handleAddresses.
     */
    private fun setupViews(){
        (view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).adapter = adapter
        (view?.findViewById<View>(ViewIds.title) as TextView).text = getString(R.string.announcement_choose_address)
    }

}
