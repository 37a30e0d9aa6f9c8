/*
 * Shows the documents attached to one claim and lets the user download them. The claim id comes
 * from the fragment arguments and is handed to ClaimViewModel. The view model's claim, address and
 * document LiveData feed the toolbar title, the toolbar address and the list. A tap on a document
 * asks for write-storage permission with the item as payload. A download is queued through
 * FileHelper only when onPermissionGranted gets back a LoadDocumentItem.
 */
package app.ui.ossdocument

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.FileHelper
import app.loaddocument.createDelegate
import app.loaddocument.LoadDocumentItem
import app.loaddocument.LoadDocumentListener
import app.ui.util.observeInFragment
import app.ui.util.updateItems
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import model.BaseFilePickerFragment
import model.ListItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.ClaimsResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.environment.custom.CustomToolbar

class OssDocumentFragment : BaseFilePickerFragment(R.layout.fragment_oss_document_loading) {

    /**
     * Null when the fragment has no arguments; with a bundle that lacks the key, Bundle.getLong
     * yields 0.
     */
    private val claimId by lazy {
        arguments?.getLong(ARG_CLAIM_ID)
    }

    private val viewModel: ClaimViewModel by viewModel {
        parametersOf(claimId)
    }

    /**
     * Created lazily, so whichever of handleItems or setupRecycler runs first builds it, and both
     * share the same instance.
     */
    private val adapter by lazy {
        ListDelegationAdapter<List<ListItem>>(
            createDelegate(object : LoadDocumentListener {
                override fun onItemClick(item: LoadDocumentItem) {
                    // Downloads wait on a permission check; the item comes back through
                    // onPermissionGranted as its Parcelable payload.
                    requestWriteStoragePermission(item)
                }
            })
        )
    }

    /**
     * Payloads of any other type are ignored.
     */
    override fun onPermissionGranted(data: Parcelable?) {
        if (data is LoadDocumentItem) {
            downloadDocument(data)
        }
    }

    fun downloadDocument(data: LoadDocumentItem) {
        val fileName = data.name?.trim()
        val path = data.path?.trim() ?: ""
        // Both path and name must be non-blank after trimming; otherwise the tap silently does
        // nothing.
        if (!path.isEmpty() && !fileName.isNullOrEmpty()) {
            // MIME type is chosen by the file extension, PDF by default
            var fileType = fileName.split(".").last()
            val mimeType =  when(fileType) {
                "doc" -> "application/msword"
                "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                else -> {
                    "application/pdf"
                }
            }

            FileHelper.enqueueDownload(path, mimeType, fileName.toString(), requireContext())
        }
    }

    private fun handleClaim(claimResponse: ClaimsResponse.Claim?) {
        // view!! throws if this runs while the fragment has no view, so this handler must only be
        // called between onViewCreated and view destruction.
        val title = view!!.findViewById<CustomToolbar>(R.id.customToolbar)
        title.setTitle(claimResponse?.title)
    }

    private fun handleAddress(addressResponse: AddressResponse?) {
        val addressToolbar = view!!.findViewById<CustomToolbar>(R.id.customToolbar)
        if(addressResponse != null) {
            addressToolbar.showAddress(true)
            addressToolbar.setAddress(addressResponse.localAddressCaption, addressResponse.iconColor)
        } else {
            addressToolbar.showAddress(false)
        }
    }

    private fun handleItems(claims: List<ListItem>) {
        adapter.updateItems(claims)
    }

    private fun setupRecycler() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.detailClaimRecycler)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    private fun observeData() {
        observeInFragment(viewModel.claimLiveData, this::handleClaim)
        observeInFragment(viewModel.addressLiveData, this::handleAddress)
        observeInFragment(viewModel.documentsLiveData, this::handleItems)
    }

    private fun setupToolbar() {
        val customToolbar = view!!.findViewById<CustomToolbar>(R.id.customToolbar)
        customToolbar.setLeftBtnListener {
            onDismissCallback()
        }
        customToolbar.setLeftButton(
            CustomToolbar
                .ToolbarButton(
                    R.drawable.ic_arrow_back_orange
                )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        observeData()
        // Observers are registered before the recycler is attached. Item updates go to the lazy
        // adapter, which the recycler then picks up.
        setupRecycler()
    }

    companion object {
        const val ARG_CLAIM_ID = "ARG_CLAIM_ID"

        /**
         * Puts the id under ARG_CLAIM_ID, where claimId reads it. Use this rather than the bare
         * constructor.
         */
        fun newInstance(claimId: Long): OssDocumentFragment {
            val fragment = OssDocumentFragment()
            fragment.arguments = bundleOf(ARG_CLAIM_ID to claimId)
            return fragment
        }
    }
}
