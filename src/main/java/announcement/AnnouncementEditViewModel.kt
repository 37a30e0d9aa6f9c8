/*
 * Drives the announcement create/edit screen: in EDIT mode it loads the existing announcement,
 * then fills the photo list and the server attachment list from it. New photos and PDF files are
 * put into their lists and uploaded, and per-upload state callbacks set each item's progress flag
 * or remove the item on error. itemsLiveData merges newly uploaded files with server attachments,
 * and createAnnouncement turns the photos and that merged list into a request before navigating to
 * the detail screen.
 */
package announcement

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import announcement2.AnnouncementDetailFragment
import app.attachments.AddPhotoItem
import app.attachments.PhotoItem
import app.profile.ProfileViewModel
import app.download.appendItem
import app.download.createPartFromPath
import app.download.createPartFromUploadFile
import app.issues2.AnnouncementsInteractor
import app.issues2.ProfileInteractor
import kotlin.math.max
import model.ItemIdentity
import model.ListItem
import model.UiState as State
import navigation.NavigationAction
import pdf.PdfEntity
import pdf.PdfForDownload
import pdf.PdfUploadFile
import pdf.Title
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.CreateAnnouncementRequest
import ru.telralor.ed.domain.server_models.response.AnnouncementDetailResponse
import ru.telralor.ed.domain.server_models.response.AttachmentResponse
import ru.telralor.ed.domain.server_models.response.PhotoResponse
import ru.telralor.ed.environment.enums.AnnouncementMode
import app.ui.util.concatLists

class AnnouncementEditViewModel(
    private val context: Context,
    private var announcementId: Int,
    private val mode: AnnouncementMode,
    private var unom: Int,
    private val announcementsInteractor: AnnouncementsInteractor,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {

    val detailLiveData = MutableLiveData<AnnouncementDetailResponse>()

    val itemsLiveData = MediatorLiveData<List<ListItem>?>()

    val photos = MutableLiveData<MutableList<ItemIdentity>>(mutableListOf(AddPhotoItem()))

    /**
     * Never drops below MIN_PHOTOS_COUNT. For example, 0 photos give 3, 2 photos give 1, and 3
     * photos give max(0, 1) = 1.
     */
    val remainingPhotoSlots: Int
        get() = max(MAX_PHOTOS_COUNT - countPhotos(), MIN_PHOTOS_COUNT)

    private val files = MutableLiveData<List<PdfUploadFile>>()
    private val attachments = MutableLiveData<List<PdfForDownload>?>()

    /**
     * Both sources feed itemsLiveData, so a change to either list rebuilds the merged list with
     * uploaded files first and server attachments after them.
     */
    init {
        if (mode == AnnouncementMode.EDIT) loadAnnouncement()

        itemsLiveData.addSource(files) {
            itemsLiveData.value = concatLists(it, attachments.value.orEmpty())
        }
        itemsLiveData.addSource(attachments) {
            // When there are no uploaded files, the attachment list is passed through as is, and
            // that list may be null.
            itemsLiveData.value = if (!files.value.isNullOrEmpty()) {
                concatLists(files.value!!, it.orEmpty())
            } else it
        }
    }

    // Hides the add-photo placeholder once the photo limit is reached, otherwise puts it back in front
    private fun updatePlaceholder() {
        // The list is changed in place and then assigned again so that observers of photos are
        // notified.
        photos.value = (photos.value ?: mutableListOf()).apply {
            if (countPhotos() >= MAX_PHOTOS_COUNT) {
                removeAll { it is AddPhotoItem }
            } else if (countFiles() < MAX_FILES_COUNT && countFiles() < MIN_FILES_COUNT) {
                add(0, AddPhotoItem())
            }
        }
    }

    private fun countFiles() = photos.value?.filterIsInstance<AddPhotoItem>()?.size ?: 0
    private fun countPhotos() = photos.value?.filterIsInstance<PhotoItem>()?.size ?: 0

    private fun loadAnnouncement() {
        launchMain {
            announcementsInteractor.loadAnnouncementDetail(
                announcementId,
                ::handleAnnouncementDetail,
                ::handleState
            )
        }
    }

    private fun handleAnnouncementDetail(response: AnnouncementDetailResponse) {
        detailLiveData.value = response
        // Falls back to -1 when the response has no ann or unom.
        unom = response.data.ann?.unom ?: -1
        // Server images replace the whole list, which then holds no placeholder, so
        // updatePlaceholder must run after this to add one when fewer than three photos exist.
        photos.value = response.data.images?.mapTo(mutableListOf<ItemIdentity>()) {
            PhotoItem(serverId = it.id, original = it.original)
        } ?: mutableListOf()
        updatePlaceholder()
        // Titles use a 1-based position, so the first attachment is formatted with 1.
        attachments.value = response.data.attachment?.mapIndexed { index, attachment ->
            PdfForDownload(
                attachment.id,
                context.getString(R.string.announcement_pdf_title, index + 1),
                attachment.original
            )
        } ?: mutableListOf()
    }

    private fun applyAttachmentResponse(file: PdfUploadFile, response: AttachmentResponse) {
        file.serverId = response.data?.id
        file.original = response.data?.original
    }

    private fun handleFileState(file: PdfUploadFile, state: State) {
        // The lookup matches itemId against file.id. If nothing matches, value is null, and an
        // Error then calls removeFile(null), which leaves files unchanged.
        val value = files.value?.find { it.itemId == file.id }
        when (state) {
            is State.Error -> removeFile(value)
            is State.Loading -> value?.progress = true
            is State.Idle -> value?.progress = false
            else -> Unit
        }
        super.handleState(state)
    }

    private fun applyPhotoResponse(photo: PhotoItem, response: PhotoResponse) {
        // A missing id becomes INTEGER_DEFAULT (-1), while the attachment path above leaves
        // serverId null.
        photo.serverId = response.data?.id ?: INTEGER_DEFAULT
        photo.original = response.data?.original
        photo.miniatures = response.data?.miniatures
    }

    private fun handlePhotoState(photo: PhotoItem, state: State) {
        val value = photos.value?.find { it.itemId == photo.itemId } as? PhotoItem
        // States for a photo that is no longer in the list are ignored completely, including the
        // base handleState call.
        if (value != null) {
            when (state) {
                is State.Error -> removePhoto(value)
                is State.Loading -> value.progress = true
                is State.Idle -> value.progress = false
                else -> Unit
            }
            updatePlaceholder()
            super.handleState(state)
        }
    }

    private fun uploadFile(file: PdfUploadFile) {
        launchMain {
            // The multipart part is built before the file is added to files, and its upload
            // callbacks later find the entry there by id.
            val part = createPartFromUploadFile(file.uploadFile, paramName = "attachment", context = context)
            files.appendItem(file)
            announcementsInteractor.uploadAttachment(
                part,
                { applyAttachmentResponse(file, it) },
                { handleFileState(file, it) }
            )
        }

    }

    private fun uploadPhoto(photo: PhotoItem) {
        launchMain {
            val part = createPartFromPath(photo.path)
            val list = photos.value
            // The photo is appended after any placeholder. The placeholder is rechecked only when
            // handlePhotoState receives an upload state.
            list?.add(photo)
            photos.value = list
            announcementsInteractor.uploadPhoto(
                part,
                { applyPhotoResponse(photo, it) },
                { handlePhotoState(photo, it) }
            )
        }
    }

    /**
     * Also true when photos is null or holds no PhotoItem.
     */
    fun arePhotosReady() = photos.value?.filterIsInstance<PhotoItem>()?.all { !it.progress } ?: true

    fun removeFile(file: PdfUploadFile?) {
        // Works on a copy and removes the first element equal to file, so the LiveData gets a new
        // list.
        files.value = (files.value)?.toMutableList()?.apply { remove(file) }
    }

    fun removePhoto(photo: PhotoItem) {
        photos.value = photos.value?.apply {
            // Matches by itemId, not by instance, so a copy of the item with the same itemId also
            // removes the entry.
            removeAll { it.itemId == photo.itemId }
        }
        updatePlaceholder()
    }

    fun createAnnouncement(title: String, description: String) {
        val request = CreateAnnouncementRequest.create(
            title,
            description,
            unom,
            photos.value?.filterIsInstance<PhotoItem>()
                ?.map {
                    // Missing server data is sent as -1 and empty strings.
                    CreateAnnouncementRequest.Data.Image(
                        it.serverId ?: -1,
                        it.original ?: "",
                        it.miniatures ?: ""
                    )
                },
            itemsLiveData.value?.map {
                // Items that are neither kind still produce a PdfFile with null fields, so the
                // count matches itemsLiveData.
                when (it) {
                    is PdfForDownload -> CreateAnnouncementRequest.Data.PdfFile(it.original, it.id)
                    is PdfUploadFile -> CreateAnnouncementRequest.Data.PdfFile(
                        it.original,
                        it.serverId
                    )
                    else -> CreateAnnouncementRequest.Data.PdfFile(null, null)
                }
            },
        )
        // Built from the same itemsLiveData list in the same order, so title i belongs to PDF
        // entry i in the request. Uploaded files use their file name as the title.
        val details = PdfEntity(
            itemsLiveData.value?.map {
                when (it) {
                    is PdfForDownload -> Title(it.title)
                    is PdfUploadFile -> Title(it.uploadFile.name)
                    else -> Title("")
                }
            }
        )
        navigate(
            NavigationAction.NavigateAction(
                AnnouncementDetailFragment.newInstance(
                    announcementId,
                    mode,
                    request,
                    details
                )
            )
        )
    }

    fun removeAttachment(attachment: PdfForDownload?) {
        // A null attachment list stays null. Otherwise the first equal element is removed from a
        // copy.
        attachments.value = attachments.value
            ?.toMutableList()
            ?.apply {
                remove(attachment)
            }
    }

    fun uploadFiles(list: List<PdfUploadFile>) {
        // Each file starts its own coroutine and upload, and results arrive through per-file
        // callbacks.
        list.forEach {
            uploadFile(it)
        }
    }

    fun uploadPhotos(photos: List<PhotoItem>) {
        photos.forEach {
            uploadPhoto(it)
        }
    }

    companion object {
        const val INTEGER_DEFAULT = -1
        private const val MAX_PHOTOS_COUNT = 3
        private const val MIN_PHOTOS_COUNT = 1
        private const val MAX_FILES_COUNT = 3
        private const val MIN_FILES_COUNT = 1
    }
}
