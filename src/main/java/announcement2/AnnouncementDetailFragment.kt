/*
 * Shows one announcement either as published or as a preview of the request built on the editing
 * screen. The id, mode, request and document titles are read from the arguments; the first three
 * build the view model. Two LiveData feed the screen: detailLiveData goes to showDetail and
 * createRequestLiveData to showPreview. Both paths fill the same views through showContent and
 * showAttachments and set every action button's visibility, so whichever runs last decides the
 * buttons. The attachment rows are plain TextViews added by hand, and a row with a URL starts a
 * download when tapped.
 */
package announcement2

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import app.download.FileHelper
import app.download.buildStaticUrl
import app.preview.AnnouncementImagePagerAdapter
import app.ui.util.DateTimeUtils
import app.ui.util.observeInFragment
import app.ui.util.setTextOrHide
import model.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pdf.PdfEntity
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.image.ImageActivity
import ru.telralor.ed.domain.server_models.request.CreateAnnouncementRequest
import ru.telralor.ed.domain.server_models.response.AnnouncementDetailResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.AnnouncementMode

/**
 * One announcement. In VIEW mode it is loaded by id, and the reader can write to its author or
 * complain, while the author can edit, hide or show, and delete it. In CREATE and EDIT mode it
 * previews the request built on the editing screen, and "Publish" sends it.
 */
class AnnouncementDetailFragment : BaseFragment(R.layout.fragment_announcement_detail),
    AnnouncementImagePagerAdapter.OnImageClickListener {

    /**
     * -1 when the bundle has no id.
     */
    private val announcementId: Int by lazy { requireArguments().getInt(ARG_ANNOUNCEMENT_ID, -1) }
    /**
     * A missing value, or one that is not an AnnouncementMode, falls back to VIEW.
     */
    private val mode: AnnouncementMode by lazy {
        requireArguments().getSerializable(ARG_MODE) as? AnnouncementMode ?: AnnouncementMode.VIEW
    }
    /**
     * Set only for a preview; null when the announcement is viewed by id.
     */
    private val request: CreateAnnouncementRequest? by lazy { requireArguments().getParcelable(ARG_REQUEST) }
    /**
     * Holds the document titles the preview shows; null gives no attachment rows.
     */
    private val details: PdfEntity? by lazy { requireArguments().getParcelable(ARG_DETAILS) }

    /**
     * The request reaches the view model together with the id and the mode.
     */
    private val viewModel: AnnouncementViewModel by viewModel { parametersOf(announcementId, mode, request) }

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * The fragment receives image taps through onImageClick.
     */
    private val imagesAdapter by lazy { AnnouncementImagePagerAdapter(requireContext(), this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupButtons()
        view.findViewById<ViewPager>(R.id.vpImages).adapter = imagesAdapter
        observeInFragment(viewModel.detailLiveData, ::showDetail)
        // Each observer gets every emission, so both paths stay wired whatever the mode.
        observeInFragment(viewModel.createRequestLiveData, ::showPreview)
    }

    private fun setupToolbar() = with(requireView().findViewById<CustomToolbar>(R.id.toolbar)) {
        // The title is the same in every mode.
        setTitle(R.string.announcement)
        setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        setLeftBtnListener { onDismissCallback() }
    }

    /**
     * Every button is wired once here; showDetail and showPreview decide which ones are visible.
     */
    private fun setupButtons() {
        button(R.id.btnWriteToAuthor).setOnClickListener { viewModel.checkAndWriteToAuthor() }
        // The complaint button calls openShare on the view model.
        button(R.id.btnComplaint).setOnClickListener { viewModel.openShare() }
        button(R.id.btnEdit).setOnClickListener { viewModel.openEditor() }
        button(R.id.btnToggleStatus).setOnClickListener { viewModel.toggleStatus() }
        button(R.id.btnDelete).setOnClickListener { confirmDelete() }
        button(R.id.btnPublish).setOnClickListener { viewModel.submitAnnouncement() }
    }

    private fun confirmDelete() {
        // Deletion runs only from the positive button; cancel just closes the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.announcement_delete_question)
            .setPositiveButton(R.string.delete) { _, _ -> viewModel.deleteAnnouncement() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showDetail(response: AnnouncementDetailResponse?) {
        // A null response or null data leaves the screen as it was.
        val data = response?.data ?: return
        val ann = data.ann
        showContent(
            title = ann?.title,
            address = ann?.address,
            description = data.description,
            images = data.images?.map { it.original }.orEmpty()
        )
        requireView().findViewById<TextView>(R.id.tvPublicationTime)
            .setTextOrHide(ann?.publicationTime?.format(DateTimeUtils.getDotDateTimeFormat()))
        // The nickname is used unless it is null or blank; otherwise the first and last names are
        // joined with a space and nulls are skipped. For example, "Ann" and null give "Ann", both
        // null give "", and no publisher info gives null.
        val author = data.publisherInfo?.let { info ->
            info.nickName?.takeIf { it.isNotBlank() }
                ?: listOfNotNull(info.firstName, info.lastName).joinToString(" ")
        }
        requireView().findViewById<TextView>(R.id.tvAuthor).setTextOrHide(author)
        // Attachments are numbered from 1 and download on a tap.
        showAttachments(data.attachment.orEmpty().mapIndexed { index, attachment ->
            getString(R.string.announcement_pdf_title, index + 1) to attachment.original
        })

        // The author gets edit, delete and hide or show; everyone else gets write and complain.
        val own = viewModel.isOwnAnnouncement()
        button(R.id.btnWriteToAuthor).isVisible = !own
        button(R.id.btnComplaint).isVisible = !own
        button(R.id.btnEdit).isVisible = own
        button(R.id.btnDelete).isVisible = own
        button(R.id.btnToggleStatus).isVisible = own
        button(R.id.btnToggleStatus).setText(
            if (ann?.isPublished() == true) R.string.announcement_hide else R.string.announcement_show
        )
        // Publish belongs to the preview only.
        button(R.id.btnPublish).isVisible = false
    }

    private fun showPreview(request: CreateAnnouncementRequest?) {
        // A null request or null data leaves the screen as it was.
        val data = request?.data ?: return
        showContent(
            title = data.ann?.title,
            address = viewModel.findAddressByUnom(data.ann?.unom)?.localAddressCaption,
            description = data.description,
            images = data.images?.map { it.original }.orEmpty()
        )
        // A preview has no publication time or author to show.
        requireView().findViewById<TextView>(R.id.tvPublicationTime).isVisible = false
        requireView().findViewById<TextView>(R.id.tvAuthor).isVisible = false
        // The titles the editing screen gave the documents; a preview has nothing to download.
        showAttachments(details?.data.orEmpty().map { it.title to null })
        // Only Publish stays visible in a preview.
        listOf(R.id.btnWriteToAuthor, R.id.btnComplaint, R.id.btnEdit, R.id.btnDelete, R.id.btnToggleStatus)
            .forEach { button(it).isVisible = false }
        button(R.id.btnPublish).isVisible = true
    }

    private fun showContent(title: String?, address: String?, description: String?, images: List<String>) {
        requireView().findViewById<TextView>(R.id.tvTitle).setTextOrHide(title)
        requireView().findViewById<TextView>(R.id.tvAddress).setTextOrHide(address)
        requireView().findViewById<TextView>(R.id.tvDescription).setTextOrHide(description)
        imagesAdapter.setImages(images)
        // The pager is hidden when there are no images.
        requireView().findViewById<ViewPager>(R.id.vpImages).isVisible = images.isNotEmpty()
    }

    /**
     * Each pair is a title and a download URL; a null URL makes a row that does nothing when
     * tapped.
     */
    private fun showAttachments(attachments: List<Pair<String?, String?>>) {
        val container = requireView().findViewById<LinearLayout>(R.id.llAttachments)
        // Old rows are removed first, so a repeated emission does not add them twice.
        container.removeAllViews()
        attachments.forEach { (title, original) ->
            val row = TextView(requireContext()).apply {
                text = title
                // setTextSize with a float is in sp; the padding below is in raw pixels.
                textSize = ATTACHMENT_TEXT_SIZE
                setPadding(0, ATTACHMENT_PADDING, 0, ATTACHMENT_PADDING)
                setTextColor(ContextCompat.getColor(context, R.color.colorDarkPeach))
            }
            if (original != null) {
                row.setOnClickListener {
                    // The download is named by the title, or by the URL when the title is null.
                    FileHelper.enqueueDownload(buildStaticUrl(original), PDF_MIME_TYPE, title ?: original, requireContext())
                    notify(R.string.pdf_download_started)
                }
            }
            container.addView(row)
        }
    }

    override fun onImageClick(imagePath: String) {
        // Opens the tapped image full screen in ImageActivity.
        startActivity(ImageActivity.createIntent(requireContext(), imagePath))
    }

    /**
     * Uses requireView, so it works only while the view exists.
     */
    private fun button(id: Int): Button = requireView().findViewById(id)

    companion object {
        private const val ARG_ANNOUNCEMENT_ID = "ARG_ANNOUNCEMENT_ID"
        private const val ARG_MODE = "ARG_MODE"
        private const val ARG_REQUEST = "ARG_REQUEST"
        private const val ARG_DETAILS = "ARG_DETAILS"
        private const val PDF_MIME_TYPE = "application/pdf"
        private const val ATTACHMENT_TEXT_SIZE = 16f
        private const val ATTACHMENT_PADDING = 12

        // The request and details default to null, which is the case when viewing by id.
        fun newInstance(
            announcementId: Int,
            mode: AnnouncementMode,
            request: CreateAnnouncementRequest? = null,
            details: PdfEntity? = null
        ) = AnnouncementDetailFragment().apply {
            arguments = bundleOf(
                ARG_ANNOUNCEMENT_ID to announcementId,
                ARG_MODE to mode,
                ARG_REQUEST to request,
                ARG_DETAILS to details
            )
        }
    }
}
