/*
 * Bottom sheet that lets the user take a photo or pick one or more images, then reports the
 * outcome to the parent fragment manager under one request key. It must be built through Builder,
 * whose Params are stored in the arguments and read back in onCreate. A camera capture is written
 * to a LocalFile created before launch, kept across recreation via the saved state, and optionally
 * JPEG-compressed. Picked files are checked against the size limit first and then the count limit,
 * and every result path either posts exactly one fragment result and dismisses, or does nothing
 * when the user cancels.
 */
package app.widgets

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.file.LocalFile
import app.ui.util.decodeSampledBitmap
import app.ui.util.saveBitmap
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import contract.TakePhotoContract
import model.ImageCompressionOptions
import model.OpenMultipleDocumentsContract
import model.OpenSingleDocumentContract
import views.ViewIds
import ru.telralor.ed.R

class BottomFileDialog : BottomSheetDialogFragment() {
    private data class Params(
        val compressionOptions: ImageCompressionOptions? = null,
        val maxSizeInBytes: Long? = null,
        val allowMultiple: Boolean = false,
        val maxCount: Int? = null,
    ) : Parcelable {
        override fun describeContents(): Int = 0
        /**
         * Each nullable field is written as an int flag (0 absent, 1 present) followed by its
         * value, and allowMultiple as 0 or 1. createFromParcel must read in this same order, so
         * Params(maxSizeInBytes = 5000) writes 0, then 1 and 5000L, then 0, then 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (compressionOptions == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                compressionOptions.writeToParcel(dest, flags)
            }
            if (maxSizeInBytes == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(maxSizeInBytes)
            }
            dest.writeInt(if (allowMultiple) 1 else 0)
            if (maxCount == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(maxCount)
            }
        }

        companion object CREATOR : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel): Params = Params(
                compressionOptions = if (parcel.readInt() == 0) {
                    null
                } else {
                    ImageCompressionOptions.CREATOR.createFromParcel(parcel)
                },
                maxSizeInBytes = if (parcel.readInt() == 0) null else parcel.readLong(),
                allowMultiple = parcel.readInt() != 0,
                maxCount = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
            )

            override fun newArray(size: Int): Array<Params?> = arrayOfNulls(size)
        }
    }

    class Builder {
        private var compressionOptions: ImageCompressionOptions? = null
        private var maxSizeInBytes: Long? = null
        private var maxCount: Int? = null
        private var allowMultiple = false

        fun setCompressionOptions(
            compressionData: ImageCompressionOptions
        ): Builder = apply {
            compressionOptions = compressionData
        }

        fun setMaxSizeInBytes(maxSizeInBytes: Long): Builder = apply {
            this.maxSizeInBytes = maxSizeInBytes
        }

        fun setMaxCount(maxCount: Int): Builder = apply {
            this.maxCount = maxCount
        }

        fun setAllowMultiple(allowMultiple: Boolean): Builder = apply {
            this.allowMultiple = allowMultiple
        }

        /**
         * Limits left unset stay null, which later means no size check, no count check or no
         * compression.
         */
        fun build(): BottomFileDialog = BottomFileDialog().apply {
            arguments = Bundle().apply {
                putParcelable(
                    EXTRA_PARAMS,
                    Params(
                        compressionOptions = compressionOptions,
                        maxSizeInBytes = maxSizeInBytes,
                        allowMultiple = allowMultiple,
                        maxCount = maxCount
                    )
                )
            }
        }

        fun show(fragmentManager: FragmentManager, tag: String?) {
            build().show(fragmentManager, tag)
        }
    }

    private lateinit var capturePhotoLauncher: ActivityResultLauncher<Uri>
    private lateinit var pickMultiplePhotosLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var pickPhotoLauncher: ActivityResultLauncher<Array<String>>

    private lateinit var params: Params
    private var cameraOutput: LocalFile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws for any instance not created by Builder.build, since only that path stores
        // EXTRA_PARAMS.
        params = requireArguments().getParcelable<Params>(EXTRA_PARAMS)!!
        // Restoring the pending camera file lets onCameraResult find it after the fragment was
        // recreated while the camera app was open.
        savedInstanceState?.let { restoreCameraOutput(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_bottom_file_dialog, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a capture still in flight is saved; onCameraResult clears the field once it has
        // been handled.
        cameraOutput?.let {
            outState.putParcelable(EXTRA_CAMERA_OUTPUT, it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launchers are registered before the click listeners are set, so a click always finds its
        // launcher assigned.
        registerLaunchers()
        setupClickListeners()
    }

    private fun registerLaunchers() {
        capturePhotoLauncher = registerForActivityResult(
            TakePhotoContract()
        ) { onCameraResult(it) }
        pickMultiplePhotosLauncher = registerForActivityResult(
            OpenMultipleDocumentsContract()
        ) { onPickedPhotos(it) }
        pickPhotoLauncher = registerForActivityResult(
            OpenSingleDocumentContract()
        ) { onPickedPhoto(it) }
    }

    private fun setupClickListeners() {
        // The !! throws if the inflated layout lacks either button.
        view?.findViewById<FrameLayout>(ViewIds.takePhotoButton)!!.setOnClickListener {
            launchCamera()
        }
        view?.findViewById<FrameLayout>(ViewIds.pickPhotoButton)!!.setOnClickListener {
            launchPicker()
        }
    }

    private fun launchCamera() {
        // The target file is remembered before launching because the result callback receives only
        // a success flag, not the location.
        cameraOutput = LocalFile.createPhotoFile(requireContext()).also {
            capturePhotoLauncher.launch(it.uri)
        }
    }

    private fun launchPicker() {
        val launcher = if (params.allowMultiple) {
            pickMultiplePhotosLauncher
        } else {
            pickPhotoLauncher
        }
        // Both pickers receive the same image MIME filter; allowMultiple alone decides which
        // contract runs.
        launcher.launch(arrayOf("image/*"))
    }

    private fun onCameraResult(success: Boolean) {
        // On failure or cancel nothing is posted and the sheet stays open.
        if (success) {
            var file = cameraOutput?.withResolvedSize(requireContext())
                ?: throw IllegalStateException("Camera output is not initialized")
            // Clearing the field stops a handled capture from being saved into the instance state.
            cameraOutput = null
            // Only camera output is compressed, and camera output is never checked against
            // maxSizeInBytes.
            params.compressionOptions?.let {
                file = compressImage(file, it)
            }
            sendResult(file)
            dismiss()
        }
    }

    private fun onPickedPhoto(uri: Uri?) {
        uri?.let {
            val file = LocalFile.fromUri(requireContext(), it)
            val maxSizeInBytes = params.maxSizeInBytes
            // A file over the limit is still posted, with the violation flag, instead of the
            // normal result.
            if (maxSizeInBytes != null && file.size > maxSizeInBytes) {
                sendMaxSizeViolated(file)
                dismiss()
                return
            }
            sendResult(file)
            dismiss()
        }
    }

    private fun onPickedPhotos(uris: List<Uri>?) {
        uris?.let { listOfUris ->
            val fileList = listOfUris.map { LocalFile.fromUri(requireContext(), it) }
            val maxSizeInBytes = params.maxSizeInBytes
            // Only the first oversized file is reported, and this check runs before the count
            // check, so with maxCount 3 and four files one of which is too large the result is a
            // size violation.
            if (maxSizeInBytes != null) {
                val fileExceedingSize = fileList.firstOrNull {
                    it.size > maxSizeInBytes
                }
                if (fileExceedingSize != null) {
                    sendMaxSizeViolated(fileExceedingSize)
                    dismiss()
                    return
                }
            }
            val maxCount = params.maxCount
            if (maxCount == null) {
                sendMultipleFiles(fileList)
                dismiss()
                return
            }
            // With maxCount 3, three files pass; four files post only the count flag with no files
            // attached.
            if (fileList.size <= maxCount) {
                sendMultipleFiles(fileList)
                dismiss()
                return
            }
            sendMaxCountViolated()
            dismiss()
        }
    }

    /**
     * The image is decoded downsampled toward the requested bounds and written back as JPEG over
     * the same file, so the original capture is replaced.
     */
    private fun compressImage(file: LocalFile, options: ImageCompressionOptions): LocalFile {
        val bitmap = decodeSampledBitmap(
            context = requireContext(),
            file = file,
            reqHeight = options.maxHeight,
            reqWidth = options.maxWidth
        )
        saveBitmap(
            bitmap = bitmap,
            destination = file,
            format = Bitmap.CompressFormat.JPEG,
            quality = options.compressionQuality,
            context = requireContext()
        )
        // The returned copy comes from withResolvedSize, called after the overwrite.
        return file.withResolvedSize(requireContext())
    }

    private fun sendResult(file: LocalFile) {
        // Every result uses the same REQUEST_KEY, so a listener tells outcomes apart only by which
        // extras are present.
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                EXTRA_FILE to file
            )
        )
    }

    private fun sendMultipleFiles(files: List<LocalFile>) {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                EXTRA_MULTIPLE_FILES to files
            )
        )
    }

    /**
     * The offending file rides under EXTRA_FILE, the key a normal single result also uses.
     */
    private fun sendMaxSizeViolated(file: LocalFile) {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(
                EXTRA_FILE to file,
                EXTRA_MAX_SIZE_VIOLATED to true
            )
        )
    }

    private fun sendMaxCountViolated() {
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(EXTRA_MAX_COUNT_VIOLATED to true)
        )
    }

    private fun restoreCameraOutput(bundle: Bundle) {
        cameraOutput = bundle.getParcelable(EXTRA_CAMERA_OUTPUT)
    }

    companion object {
        private const val REQUEST_KEY = "ru.telralor.ed.app.widgets.BottomFileDialog.RESULT"
        private const val EXTRA_PARAMS = "ru.telralor.ed.app.widgets.BottomFileDialog.EXTRA_PARAMS"
        private const val EXTRA_FILE = "ru.telralor.ed.app.widgets.BottomFileDialog.EXTRA_FILE"
        private const val EXTRA_CAMERA_OUTPUT = "ru.telralor.ed.app.widgets.BottomFileDialog.EXTRA_CAMERA_OUTPUT"
        private const val EXTRA_MULTIPLE_FILES = "ru.telralor.ed.app.widgets.BottomFileDialog.EXTRA_MULTIPLE_FILES"
        /**
         * These two keys are public so result listeners can test for the violation flags.
         */
        const val EXTRA_MAX_SIZE_VIOLATED = "ru.telralor.ed.app.widgets.BottomFileDialog.MAX_SIZE_VIOLATED"
        const val EXTRA_MAX_COUNT_VIOLATED = "ru.telralor.ed.app.widgets.BottomFileDialog.EXTRA_MAX_COUNT_VIOLATED"

        /**
         * Prefers the single file and falls back to the first of the list; the !! throws when
         * neither key is present, as in a count-violation bundle.
         */
        fun getPickedFile(bundle: Bundle): LocalFile =
            bundle.getParcelable<LocalFile>(EXTRA_FILE)
                ?: bundle.getParcelableArrayList<LocalFile>(EXTRA_MULTIPLE_FILES)!!.first()

        /**
         * Wraps a lone EXTRA_FILE into a one-element list, so single and multiple results read the
         * same way here.
         */
        fun getPickedFiles(bundle: Bundle): List<LocalFile> =
            bundle.getParcelableArrayList<LocalFile>(EXTRA_MULTIPLE_FILES)
                ?: listOf(bundle.getParcelable<LocalFile>(EXTRA_FILE)!!)
    }
}
