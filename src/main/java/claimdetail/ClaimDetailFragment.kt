package claimdetail

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.claims.ClaimListener
import app.claims.ClaimOfflinePollDelegates
import app.claims.ClaimResultDelegates
import app.claims.createDelegate
import app.parcel.MessageDialogs
import app.profile.ConfirmationDialog
import app.ui.util.TAG
import app.ui.util.updateItems
import app.ui.util.handleFileDownloadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import kotlinx.android.synthetic.main.fragment_claim_detail.*
import model.BaseFilePickerFragment
import model.ListItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.ClaimsResponse
import ru.telralor.ed.domain.server_models.response.OwnerMessageDownloadResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import app.file.RemoteFile
import ru.telralor.ed.environment.custom.CustomToolbar

/**
 * Screen for one claim: the view model's claim, item list and address drive the toolbar and list,
 * and file taps go through the write-storage permission request before any download starts.
 */
class ClaimDetailFragment : BaseFilePickerFragment(R.layout.fragment_claim_detail) {

    private var loaded = false

    companion object {
        /**
         * The id is stored under the same key that claimId reads, so the two keys must stay in
         * sync.
         */
        fun newInstance(claimId: Long): ClaimDetailFragment {
            return ClaimDetailFragment().apply {
                arguments = bundleOf("ARG_CLAIM_ID" to claimId)
            }
        }
    }

    /**
     * Read lazily, once arguments are attached; this is null only when there is no arguments
     * bundle, while a bundle without the key yields 0 from getLong.
     */
    private val claimId: Long? by lazy { arguments?.getLong("ARG_CLAIM_ID") }

    /**
     * Koin passes claimId as the view model's parameter, so the lazy id is first read when the
     * view model is first accessed.
     */
    private val claimViewModel: ClaimViewModel by viewModel { parametersOf(claimId) }

    /**
     * Callbacks used by the claim delegate built in createDelegate below.
     */
    private val listener = object : ClaimListener {
        override fun onDownloadClick() {
            // A download click is routed to claimViewModel.refresh, not to a file download.
            claimViewModel.refresh()
        }

        override fun onReasonClick(compulsoryQuestion: String?) {
            // Null or empty questions open nothing, and the !! below relies on this check.
            if (compulsoryQuestion.isNullOrEmpty().not()) {
                // Unlike showInfoDialog, this path shows the dialog without checking
                // isDialogAbsent first.
                MessageDialogs.instance.create(compulsoryQuestion!!, getString(R.string.understandably))
                    .show(getFragmentManagerSafe(), "ConfirmationDialog")
            }
        }
    }

    /**
     * Built once on first use in setupRecycler and kept for the fragment instance's lifetime.
     */
    private val adapter by lazy {
        // Inside the ClaimResultDelegates lambdas, onCompulsoryQuestionClick is the fragment's
        // private method (showInfoDialog), so the reason of a rejection and a compulsory question
        // open different dialogs.
        ListDelegationAdapter<List<ListItem>>(
            createDelegate(claimListener = listener) {
                // File taps from the claim delegate take the same permission path as result files.
                onRemoteFileClicked(it)
            },
            ClaimResultDelegates.create(
                onCompulsoryQuestionClick = {
                    onCompulsoryQuestionClick(it)
                },
                onRemoteFileClicked = {
                    onRemoteFileClicked(it)
                }
            ),
            ClaimOfflinePollDelegates.create()
        )
    }

    /**
     * Reports the loaded flag to the base fragment rather than a fixed value.
     */
    override val showLoadingOnStart: Boolean get() {
        return loaded
    }

    /**
     * A file is downloaded only when the granted item is a RemoteFile; any other Parcelable, or
     * null, is ignored.
     */
    override fun onPermissionGranted(remoteFile: Parcelable?) {
        when (remoteFile) {
            is RemoteFile -> {
                claimViewModel.downloadFile(requireContext(), remoteFile)
            }
        }
    }

    override fun getViewModel() = claimViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered first, then the toolbar and the recycler are set up.
        bindViewModel()
        setupToolbar()
        setupRecycler()
    }

    /**
     * A null address hides the back button, and a non-null address shows it with the address
     * caption and icon colour as the subtitle.
     */
    private fun handleAddress(response: AddressResponse?) {
        if (response != null) {
            toolbar.setBackVisible(true)
            toolbar.setSubtitle(response.localAddressCaption, response.iconColor)
        }else{
            toolbar.setBackVisible(false)
        }
    }

    private fun handleClaim(claim: ClaimsResponse.Claim?) {
        toolbar.title = claim?.title
    }

    /**
     * A null list leaves the current items in place instead of clearing them.
     */
    private fun handleClaimItems(list: List<ListItem>?) {
        if (list != null) {
            adapter.updateItems(list)
        }

    }

    private fun handleOwnerMessageLink(response: OwnerMessageDownloadResponse?) {
        // A RemoteFile is built from the link only when both name and path are non-empty, and it
        // then follows the same permission flow as a tapped file.
        if (response != null && response.name.isNullOrEmpty().not() && response.path.isNullOrEmpty().not()) {
            requestWriteStoragePermission(
                RemoteFile(
                    id = "",
                    url = response.path.orEmpty(),
                    smallUrl = null,
                    contentType = null,
                    fileName = response.name
                )
            )
        }
    }

    /**
     * The Unit payload carries nothing, because the event itself signals success.
     */
    private fun handleUploadResult(ignored: Unit) {
        // At most one dialog is shown under the shared "ConfirmationDialog" fragment-manager tag.
        if (isDialogAbsent("ConfirmationDialog")) {
            val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(button = R.string.ok)
                .title(getString(R.string.files_success_laod_title))
                .message(getString(R.string.files_success_load_message))
                .tag(TAG)
                .cancelable(true)
                .negativeVisible(false)
                .build()
            // This lets the dialog address its result to this fragment under request code 0.
            dialog.setTargetFragment(this, 0)
            dialog.show(getFragmentManagerSafe(), "ConfirmationDialog")
        }


    }

    private fun onCompulsoryQuestionClick(compulsoryQuestion: String?) {
        showInfoDialog(compulsoryQuestion)
    }

    private fun onRemoteFileClicked(file: RemoteFile?) {
        // Null files from the delegates are dropped before any permission request.
        if (file == null) return
        requestWriteStoragePermission(file)
    }

    private fun setupRecycler() {
        // The list is laid out vertically, one item per row.
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }

    private fun bindViewModel() {
        observeInFragment(claimViewModel.claim, ::handleClaim)
        observeInFragment(claimViewModel.items, ::handleClaimItems)
        observeInFragment(claimViewModel.address, ::handleAddress)
        observeEventsInFragment(claimViewModel.downloadLink, ::handleOwnerMessageLink)
        observeEventsInFragment(claimViewModel.actionResult, ::handleUploadResult)
        // Download progress events go to the shared handleFileDownloadProgress extension, bound to
        // this fragment.
        observeEventsInFragment(claimViewModel.fileState, this::handleFileDownloadProgress)
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener {
            // The back arrow hands dismissal to onDismissCallback.
            onDismissCallback()
        }
        toolbar.setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
    }

    private fun showInfoDialog(message: String?) {
        // Blank messages are skipped as well, so a whitespace-only question shows nothing, and an
        // open dialog under the shared tag blocks a second one.
        if (!message.isNullOrBlank() && isDialogAbsent("ConfirmationDialog") ) {
            val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(button = R.string.close)
                .title(getString(R.string.attention))
                .message(message)
                .tag("INFORMATION_DIALOG_TAG")
                .infoStyle(true)
                .cancelable(true)
                .negativeVisible(false)
                .build()
            dialog.setTargetFragment(this, 0)
            dialog.show(getFragmentManagerSafe(), "ConfirmationDialog")
        }
    }

}
