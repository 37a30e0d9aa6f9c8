/*
 * Lets the user write a new announcement or edit one, then hands the form to the view model for a
 * preview. The announcement id, mode and unom come from the arguments and are passed to the
 * Koin-built view model, whose photo, file and detail LiveData drive the two lists and the text
 * fields. Picked pictures are copied into the cache and uploaded as PhotoItems, with no more than
 * the free slots allowed. Picked PDFs are wrapped in PdfUploadFile by their content URI.
 * Permission results are forwarded to the two-argument onRequestPermissionsResult overload.
 */
package announcement

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemAdapter
import app.attachments.AttachmentListener
import app.attachments.FileDelegates
import app.attachments.PhotoItem
import app.attachments.PhotoItemListAdapter
import app.attachments.createFileDelegate
import app.download.FileHelper
import app.ui.util.observeInFragment
import model.BaseFragment
import model.ListItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pdf.PdfUploadFile
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.UploadFile
import ru.telralor.ed.domain.server_models.response.AnnouncementDetailResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.AnnouncementMode
import java.io.File

/**
 * Writing a new announcement, or editing one: title, description, up to three photos and PDF
 * documents. "Preview" opens the announcement as it will be published.
 */
class CreateAnnouncementFragment : BaseFragment(R.layout.fragment_create_announcement), AttachmentListener {

    /**
     * Read on first use; -1 when the bundle has no id.
     */
    private val announcementId: Int by lazy { requireArguments().getInt(ARG_ANNOUNCEMENT_ID, -1) }
    /**
     * A missing value, or one that is not an AnnouncementMode, falls back to CREATE.
     */
    private val mode: AnnouncementMode by lazy {
        requireArguments().getSerializable(ARG_MODE) as? AnnouncementMode ?: AnnouncementMode.CREATE
    }
    /**
     * create stores -1 when no house is given, which is the newInstance path.
     */
    private val unom: Int by lazy { requireArguments().getInt(ARG_UNOM, -1) }

    /**
     * The three lazy arguments are resolved here, so the fragment's arguments must be set before
     * the view model is first used.
     */
    private val viewModel: AnnouncementEditViewModel by viewModel { parametersOf(announcementId, mode, unom) }

    /**
     * BaseFragment works with this view model.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * The fragment is the AttachmentListener, so "add photo" and photo taps come back to
     * onAddPhotoClick and onPhotoClick.
     */
    private val photosAdapter by lazy { PhotoItemListAdapter(this) }

    /**
     * Two file delegates share one list: one removes through removeFile, the other through
     * removeAttachment.
     */
    private val filesAdapter by lazy {
        ItemAdapter<List<ListItem>>(
            FileDelegates.createFileDelegate { viewModel.removeFile(it) },
            createFileDelegate { viewModel.removeAttachment(it) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        view.findViewById<RecyclerView>(R.id.rvPhotos).apply {
            // Photos are laid out in a grid of PHOTO_COLUMNS (3) cells per row.
            layoutManager = GridLayoutManager(requireContext(), PHOTO_COLUMNS)
            adapter = photosAdapter
        }
        view.findViewById<RecyclerView>(R.id.rvFiles).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = filesAdapter
        }
        // Documents go through the storage request under REQUEST_PDF, which onActivityResult uses
        // to route the result.
        view.findViewById<Button>(R.id.btnAddDocument).setOnClickListener { requestStorage(REQUEST_PDF) }
        view.findViewById<Button>(R.id.btnPreview).setOnClickListener { openPreview() }
        observeInFragment(viewModel.photos) { photosAdapter.submitList(it) }
        // The whole file list is replaced and redrawn on each emission; null becomes an empty
        // list.
        observeInFragment(viewModel.itemsLiveData) { items ->
            filesAdapter.items = items.orEmpty()
            filesAdapter.notifyDataSetChanged()
        }
        observeInFragment(viewModel.detailLiveData, ::fillForm)
    }

    /**
     * Uses requireView, so it can run only once the view exists, as it does in onViewCreated.
     */
    private fun setupToolbar() = with(requireView().findViewById<CustomToolbar>(R.id.toolbar)) {
        // EDIT gets the edit title; CREATE and any other mode get the "new announcement" title.
        setTitle(if (this@CreateAnnouncementFragment.mode == AnnouncementMode.EDIT) R.string.announcement_edit else R.string.new_announcement)
        setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        setLeftBtnListener { onDismissCallback() }
    }

    /** In edit mode the fields start with the announcement's text, unless the user already typed. */
    private fun fillForm(response: AnnouncementDetailResponse?) {
        // Nothing is filled when the response or its data is null.
        val data = response?.data ?: return
        val title = requireView().findViewById<EditText>(R.id.etTitle)
        val description = requireView().findViewById<EditText>(R.id.etDescription)
        // Filling only empty fields keeps the user's own text when the detail is emitted again,
        // for example after the view is recreated.
        if (title.text.isNullOrEmpty()) title.setText(data.ann?.title)
        if (description.text.isNullOrEmpty()) description.setText(data.description)
    }

    private fun openPreview() {
        // Both fields are trimmed, so a title of only spaces counts as empty.
        val title = requireView().findViewById<EditText>(R.id.etTitle).text.toString().trim()
        val description = requireView().findViewById<EditText>(R.id.etDescription).text.toString().trim()
        // The title is checked before photo readiness, so an empty title is reported even while
        // photos are still loading; the description may be empty.
        when {
            title.isEmpty() -> notify(R.string.announcement_title_required)
            !viewModel.arePhotosReady() -> notify(R.string.announcement_photos_loading)
            else -> {
                hideKeyboard()
                viewModel.createAnnouncement(title, description)
            }
        }
    }

    override fun onAddPhotoClick() {
        // Adding photos starts with the write permission request.
        requestWritePermission()
    }

    override fun onPhotoClick(photo: PhotoItem) {
        // Tapping a photo removes it from the announcement.
        viewModel.removePhoto(photo)
    }

    fun openImagePicker() {
        // Multiple images may be picked; the result returns under REQUEST_PHOTO.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(IMAGE_MIME_TYPE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, REQUEST_PHOTO)
    }

    /**
     * The caller chooses the request code; onActivityResult acts only on REQUEST_PDF for documents
     * and ignores other codes.
     */
    fun openPdfPicker(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(PDF_MIME_TYPE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, requestCode)
    }

    fun showPermissionRationale() {
        notify(R.string.announcement_storage_permission)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the two-argument overload.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one with no data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val uris = pickedUris(data)
        when (requestCode) {
            // Only as many URIs as there are free slots are used. For example, 2 free slots and 5
            // picked pictures means the first 2 are copied; a copy that fails is skipped, so fewer
            // may be uploaded.
            REQUEST_PHOTO -> viewModel.uploadPhotos(
                uris.take(viewModel.remainingPhotoSlots).mapNotNull { uri ->
                    copyToCache(uri)?.let { PhotoItem(path = it) }
                }
            )
            REQUEST_PDF -> viewModel.uploadFiles(
                uris.map { uri -> PdfUploadFile(UploadFile(FileHelper.getFileName(requireContext(), uri), uri)) }
            )
        }
    }

    private fun pickedUris(data: Intent): List<Uri> {
        val clip = data.clipData
        // A multiple pick arrives in clipData and a single one in data; when both are absent the
        // list is empty.
        return if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
    }

    /** The upload sends a file from disk, so a picked picture is copied into the cache first. */
    private fun copyToCache(uri: Uri): String? = runCatching {
        // nanoTime keeps names of successive copies apart; the file is named .jpg whatever the
        // picked type.
        val file = File(requireContext().cacheDir, "announcement_${System.nanoTime()}.jpg")
        // A null stream makes copyToCache return null, since runCatching is inline.
        val input = requireContext().contentResolver.openInputStream(uri) ?: return null
        // use closes both streams, even when the copy throws.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        // Any exception while copying turns into null through getOrNull.
        file.path
    }.getOrNull()

    companion object {
        private const val ARG_ANNOUNCEMENT_ID = "ARG_ANNOUNCEMENT_ID"
        private const val ARG_MODE = "ARG_MODE"
        private const val ARG_UNOM = "ARG_UNOM"
        // The two request codes tell the photo and PDF results apart in onActivityResult.
        private const val REQUEST_PHOTO = 10
        private const val REQUEST_PDF = 11
        private const val PHOTO_COLUMNS = 3
        private const val IMAGE_MIME_TYPE = "image/*"
        private const val PDF_MIME_TYPE = "application/pdf"

        /** [address] is the unom of the house the announcement is for. */
        fun create(announcementId: Int, announcementMode: AnnouncementMode, address: Int?) =
            CreateAnnouncementFragment().apply {
                // The mode goes in as a Serializable and is read back with getSerializable.
                arguments = bundleOf(
                    ARG_ANNOUNCEMENT_ID to announcementId,
                    ARG_MODE to announcementMode,
                    ARG_UNOM to (address ?: -1)
                )
            }

        /** Editing an existing announcement: its house comes with the loaded announcement. */
        fun newInstance(announcementId: Int, announcementMode: AnnouncementMode) =
            create(announcementId, announcementMode, null)
    }
}
