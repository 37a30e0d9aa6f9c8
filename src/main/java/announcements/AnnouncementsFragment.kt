/*
 * Runs the announcements screen: a tab-linked pager of pages, plus a toolbar with back and create
 * buttons and an address spinner that reads from and writes to AnnouncementsViewModel.
 * onViewCreated sets up the observers, pager, buttons and spinner in that order. Address lists and
 * the selected address flow from the view model into the spinner adapter, and a picked row goes
 * back through selectAddress. A sticky RefreshEvent from the event bus reloads the view model and
 * notifies the hosting activity if it is a RateTypeListener. Selecting a tab scrolls the newly
 * shown page to its top.
 */
package announcements

import model.Analytics
import model.BaseFragment
import model.RateTypeListener
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import ui.announcements.AddressAdapter
import ui.announcements.AddressesSpinnerItem
import ui.announcements.AnnouncementsPagerAdapter
import app.parcel.SpinnerItemListener
import app.profile.showErrorResponseFromFragment
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import eventbus.EventBusProvider
import com.google.android.material.tabs.TabLayout
import events.RefreshEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import announcements.ui.AnnouncementsFragment as AnnouncementsFragmentUI
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.RateTypeRequest
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds
import viewmodelext.ViewModelLazyFactory
import viewmodelowner.FragmentViewModelFactory

class AnnouncementsFragment : BaseFragment(R.layout.fragment_announcements) {

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first read must not race across threads.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazyFactory.getViewModel(this, null, null, { FragmentViewModelFactory.create(this, this) }, AnnouncementsViewModel::class, null)
    }

    /**
     * Built on first use; activity!! throws if the fragment is detached at that moment, which does
     * not happen when setupViewPager runs from onViewCreated.
     */
    private val pagerAdapterLazy = lazy {
        AnnouncementsPagerAdapter(activity!!, childFragmentManager)
    }

    private val addressesAdapterLazy = lazy {
        AddressAdapter(activity!!)
    }

    /**
     * Caches the same view model instance, so getViewModel and this fragment's own observers and
     * listeners share one object.
     */
    private val presenterLazy = lazy {
        announcementsViewModel
    }

    private val announcementsViewModel: AnnouncementsViewModel
        get() = viewModelLazy.value

    private val pagerAdapter: AnnouncementsPagerAdapter
        get() = pagerAdapterLazy.value

    private val addressesAdapter: AddressAdapter
        get() = addressesAdapterLazy.value

    /**
     * Looked up on every read; view!! throws if read before the view exists or after it is
     * destroyed.
     */
    private val viewPager: ViewPager
        get() = view!!.findViewById<ViewPager>(ViewIds.viewPager)

    /**
     * Returns the adapter's item at the current position, or null while no adapter is set.
     */
    private val currentPageFragment: Any?
        get() = viewPager.adapter?.instantiateItem(viewPager, viewPager.currentItem)

    override fun getViewModel(): AnnouncementsViewModel {
        return presenterLazy.value
    }

    /**
     * A null list is ignored and the adapter keeps its previous items; otherwise the adapter gets
     * a fresh ArrayList copy.
     */
    private fun handleAddresses(addresses: List<AddressesSpinnerItem>?) {
        addresses?.let {
            addressesAdapter.setItems(it.toCollection(ArrayList()))
        }
    }

    /**
     * The emitted item itself is unused: any non-null value triggers reading the index from the
     * view model, so the highlighted row follows the view model's own position.
     */
    private fun handleSelectedAddress(selectedAddress: AddressesSpinnerItem?) {
        selectedAddress?.let {
            val position = announcementsViewModel.getSelectedAddressPosition()
            addressesAdapter.setSelectedPosition(position)
            addressesAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The safe cast skips a null page or a page of any other type.
     */
    private fun refreshPageContent() {
        (currentPageFragment as? AnnouncementsFragmentUI)?.scrollToTop()
    }

    /**
     * Runs before the pager and spinner are set up, so the addresses adapter can receive items
     * before the toolbar spinner is attached to it.
     */
    private fun bindViewModelObservers() {
        observeInFragment(announcementsViewModel.addresses, ::handleAddresses)
        observeInFragment(announcementsViewModel.selectedAddress, ::handleSelectedAddress)
        observeEventsInFragment(announcementsViewModel.addressesError) {
            showErrorResponseFromFragment(it)
        }
    }

    /**
     * The picked row's adapter position is passed unchanged to selectAddress.
     */
    private fun setupToolbarSpinner() {
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setSpinner(addressesAdapter, object : SpinnerItemListener {
            override fun onSpinnerItemSelected(position: Int) {
                announcementsViewModel.selectAddress(position)
            }
        })
    }

    /**
     * Left goes through onDismissCallback; right asks the view model to create an announcement,
     * then logs "ad_new_tapped".
     */
    private fun setupToolbarButtons() {
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).apply {
            setLeftBtnListener {
                onDismissCallback()
            }
            setRightBtnListener {
                announcementsViewModel.createAnnouncement()
                Analytics.logEvent("ad_new_tapped")
            }
            leftButton = CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange)
            rightButton = CustomToolbar.ToolbarButton(R.drawable.ic_create)
            setTitle(R.string.announcements)
        }
    }

    /**
     * The adapter is set before setupWithViewPager so the tabs can be filled from its pages; the
     * listener added after that scrolls each newly selected page.
     */
    private fun setupViewPager() {
        view!!.findViewById<ViewPager>(ViewIds.viewPager).adapter = pagerAdapter
        view!!.findViewById<TabLayout>(ViewIds.last_ann_tabs).setupWithViewPager(viewPager)
        view!!.findViewById<TabLayout>(ViewIds.last_ann_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                refreshPageContent()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
    }

    /**
     * Because the subscription is sticky, a RefreshEvent posted before this object registers is
     * still delivered when it registers. Removing it first stops it from reaching later
     * subscribers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleRefreshAnnouncementsEvent(event: RefreshEvent) {
        EventBusProvider.getDefault().removeStickyEvent(event)
        announcementsViewModel.reload(isMove = false)
        (activity as? RateTypeListener)?.onRateTypeSelected(RateTypeRequest.ANN)
    }

    /**
     * Observers are bound before the views are configured; the analytics event is logged on every
     * view creation, including recreations.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModelObservers()
        setupViewPager()
        setupToolbarButtons()
        setupToolbarSpinner()
        Analytics.logEvent("device_watter_tapped")
    }

}
