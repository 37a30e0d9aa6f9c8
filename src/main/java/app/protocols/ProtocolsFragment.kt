/*
 * Shows the protocol files for the address picked in the toolbar spinner and lets the user
 * download one. onViewCreated first subscribes to the view model's address list, selected address,
 * file list, load state and download progress, then wires up the toolbar, list, spinner and
 * pull-to-refresh. Picking a spinner position or pulling to refresh goes to the view model, whose
 * file updates toggle the empty label and refill the adapter. A download click asks for
 * write-storage permission with the file as payload, and onPermissionGranted turns that payload
 * into a RemoteFile for the view model to open.
 */
package app.protocols

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.ItemAdapter
import app.parcel.DividerItemDecoration
import app.parcel.SpinnerItemListener
import app.ui.util.ColorUtils
import app.ui.util.dpToPx
import app.ui.util.handleFileDownloadProgress
import app.ui.util.hide
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.show
import app.ui.util.updateItems
import org.koin.androidx.viewmodel.ext.android.viewModel
import protocol.files.ProtocolFileListener
import protocol.files.ProtocolFilesAdapterDelegate
import ru.telralor.ed.R
import model.BaseFilePickerFragment
import model.ListItem
import model.UiState as State
import ui.announcements.AddressAdapter
import ui.announcements.AddressesSpinnerItem
import ru.telralor.ed.domain.server_models.response.ProtocolFilesResponse
import app.file.RemoteFile
import ru.telralor.ed.environment.custom.CustomToolbar

class ProtocolsFragment : BaseFilePickerFragment(R.layout.fragment_protocols), ProtocolFileListener,
    SwipeRefreshLayout.OnRefreshListener {
    private val protocolsViewModel: ProtocolsViewModel by viewModel()
    private val addressAdapter by lazy { AddressAdapter(activity!!) }
    /**
     * Returns the lazy viewModel, which resolves to the same protocolsViewModel instance, so the
     * base class and this fragment observe one shared state.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: ProtocolsViewModel by lazy { protocolsViewModel }
    private val protocolFilesAdapter by lazy { ItemAdapter<List<ListItem>>(ProtocolFilesAdapterDelegate.adapterDelegate(this)) }
    override val showLoadingOnStart: Boolean = false


    /**
     * A null list is ignored, and a non-null one is copied into an ArrayList before being handed
     * to the spinner adapter.
     */
    private fun handleAddresses(adresses: List<AddressesSpinnerItem>?) {
            adresses?.let {
                addressAdapter.setItems(it.toCollection(ArrayList()))
            }
    }

    private fun handleProtocolFiles(files: List<ProtocolFilesResponse.Data>?) {
        files?.let {
            // The empty label only reflects the new list; the empty list is still passed to
            // updateItems below.
            if (files.isEmpty()) {
                requireView().findViewById<View>(R.id.tvEmpty).show()
            } else {
                requireView().findViewById<View>(R.id.tvEmpty).hide()
            }
            protocolFilesAdapter.updateItems(files)
        }
    }

    private fun handleProtocolFilesState(state: State) {
        // The refresh indicator spins only while the state is Loading, and any other state stops
        // it before the base class handles it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = state is State.Loading
        super.handleViewState(state)
    }

    /**
     * The position comes from the view model, not from the item. getSelectedIndex gives 0 when
     * there is no list and -1 when the item is not in it.
     */
    private fun handleSelectedAddress(item: AddressesSpinnerItem?) {
        item?.let {
            val selectedIndex = protocolsViewModel.getSelectedIndex()
            addressAdapter.setSelectedPosition(selectedIndex)
            addressAdapter.notifyDataSetChanged()
        }
    }

    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
    }

    private fun observeViewModel() {
        observeInFragment(protocolsViewModel.getAddressesLiveData(), this::handleAddresses)
        observeInFragment(protocolsViewModel.getSelectedAddress(), this::handleSelectedAddress)
        observeInFragment(protocolsViewModel.getProtocolFiles(), this::handleProtocolFiles)
        // Load state and download progress are observed as events, unlike the three plain LiveData
        // observers above.
        observeEventsInFragment(protocolsViewModel.getProtocolFilesState(), this::handleProtocolFilesState)
        observeEventsInFragment(protocolsViewModel.downloadProgress) {
            handleFileDownloadProgress(it)
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ProtocolsFragment.context)
            val color = ColorUtils.getColor(activity!!, R.color.colorHr)
            addItemDecoration(DividerItemDecoration(color, dpToPx(1)))
            adapter = protocolFilesAdapter
        }
    }

    private fun setupSpinner() {
        // Positions go straight to selectAddressAt, which ignores out-of-range positions and
        // re-picks of the current address, so those cause no reload.
        requireView().findViewById<CustomToolbar>(R.id.toolbar).setSpinner(addressAdapter, object : SpinnerItemListener {
            override fun onPositionSelected(position: Int) {
                protocolsViewModel.selectAddressAt(position)
            }
        })
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(R.id.toolbar).apply {
            setLeftBtn(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
            setLeftBtnListener {
                onDismissCallback()
            }
        }
        requireView().findViewById<CustomToolbar>(R.id.toolbar).setTitle(R.string.protocol_title)
    }

    /**
     * Any payload that is not a protocol file is ignored. A missing fileLink becomes an empty
     * string, while fileName is passed through as is.
     */
    override fun onPermissionGranted(data: Parcelable?) {
        (data as? ProtocolFilesResponse.Data)?.apply {
            protocolsViewModel.downloadFile(requireContext(),
                RemoteFile("", fileLink ?: "", null, null, fileName)
            )
        }
    }

    /**
     * The file is passed as the permission payload so that it comes back in onPermissionGranted
     * once access is granted.
     */
    override fun onDownloadClick(file: ProtocolFilesResponse.Data) {
        requestWriteStoragePermission(file)
    }

    /**
     * Observers are attached before the spinner and refresh listeners, so updates from those
     * listeners already have handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupRecyclerView()
        setupSpinner()
        setupRefresh()
    }

    /**
     * Reloads files for whichever address is selected at the moment of the pull.
     */
    override fun onRefresh() {
        protocolsViewModel.loadProtocols()
    }
}
