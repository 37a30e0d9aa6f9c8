/*
 * Base fragment for screens that pick files through the system document pickers or a bottom sheet
 * dialog, and that request write storage permission. Picked URIs become LocalFile objects, are
 * checked against overridable limits, and reach onFilesSelected only if every check passes;
 * otherwise one error message is shown. A request code and a parcelable are held from launch until
 * the result and survive recreation via the saved instance state.
 */
package model

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import app.download.bytesToMegabytes
import app.file.LocalFile
import app.ui.util.openAppSettings
import app.ui.util.toLocalFiles
import app.widgets.BottomFileDialog
import ru.telralor.ed.R

abstract class BaseFilePickerFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {

    /**
     * Request code from the last picker launch; it is cleared only after a selection passes
     * validation, so a rejected selection keeps it for the next try.
     */
    private var pendingRequestCode: Int? = null
    private var pendingParcelable: Parcelable? = null

    private lateinit var requestWriteExternalStoragePermission: ActivityResultLauncher<String>
    private lateinit var getFileLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var getFilesLauncher: ActivityResultLauncher<Array<String>>

    /**
     * The defaults make every limit check pass (unlimited count and sizes, no existing files);
     * subclasses override them to enforce limits.
     */
    protected open val maxFilesCount = Int.MAX_VALUE
    protected open val maxAllFilesSize = Long.MAX_VALUE
    protected open val existingFilesCount = 0
    protected open val existingFilesSize = 0L
    protected open val maxFileSize = Long.MAX_VALUE

    /**
     * Compared with LocalFile.extension by exact equality; an empty list turns the type check off.
     */
    protected open val allowedFileTypes: List<String> = emptyList()

    companion object {
        private const val KEY_BUNDLE = "ru.telralor.ed.app.platform.BaseFilesFragment"
        private const val KEY_REQUEST_FILE_PICKER_CODE = "ru.telralor.ed.app.platform.KEY_REQUEST_FILE_PICKER_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restored before the launchers are registered, so results delivered after recreation see
        // the saved code and parcelable.
        savedInstanceState?.let(::restoreState)
        registerResultLaunchers()
        registerBottomDialogResultListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only non-null values are written, so missing keys restore as null.
        pendingParcelable?.let { outState.putParcelable(KEY_BUNDLE, it) }
        pendingRequestCode?.let { outState.putInt(KEY_REQUEST_FILE_PICKER_CODE, it) }
    }

    private fun restoreState(bundle: Bundle) {
        pendingParcelable = bundle.getParcelable(KEY_BUNDLE)
        // -1 marks a missing key, so a stored code of -1 also comes back as null.
        val restoredCode = bundle.getInt(KEY_REQUEST_FILE_PICKER_CODE, -1)
        pendingRequestCode = restoredCode.takeIf { it != -1 }
    }

    private fun registerResultLaunchers() {
        getFilesLauncher = registerForActivityResult(OpenMultipleDocumentsContract(), ::processUris)

        getFileLauncher = registerForActivityResult(OpenSingleDocumentContract()) {
            // listOfNotNull turns a null result into an empty list, which then goes through the
            // normal validation.
            processUris(listOfNotNull(it))
        }

        requestWriteExternalStoragePermission = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            ::onPermissionResult
        )
    }

    private fun processUris(uris: List<Uri>) {
        val localFiles = uris.toLocalFiles(requireContext())
        handleSelectedFiles(localFiles)
    }

    /**
     * Checks run in this order and the first failure wins, so only one error is shown. Example:
     * with maxFilesCount 3 and existingFilesCount 2, picking two small files fails the count check
     * (2 + 2 > 3). An empty list sums to 0 and all() is true for it, so it passes unless existing
     * values already exceed a limit.
     */
    private fun handleSelectedFiles(localFiles: List<LocalFile>) {
        val chosenFilesSize = localFiles.sumOf { it.size }

        val isAllFilesAllowedType =
            localFiles.all { allowedFileTypes.contains(it.extension) }

        when {
            localFiles.any { it.size > maxFileSize } ->
                showMaxFileSizeError()

            localFiles.size + existingFilesCount > maxFilesCount ->
                showMaxFilesCountError()

            chosenFilesSize + existingFilesSize > maxAllFilesSize ->
                showMaxAllFilesSizeError()

            allowedFileTypes.isNotEmpty() && !isAllFilesAllowedType ->
                showExtensionsError()

            else -> {
                onFilesSelected(localFiles, pendingRequestCode)
                pendingRequestCode = null
            }
        }
    }

    /**
     * Both outcomes receive the parcelable stored by requestWriteStoragePermission, which is then
     * cleared.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            onPermissionGranted(pendingParcelable)
        } else {
            onPermissionDenied(pendingParcelable)
        }
        pendingParcelable = null
    }

    private fun registerBottomDialogResultListener() {
        val results = BottomFileDialog
        // Tied to this fragment's lifecycle, so dialog results are delivered only while it is at
        // least started.
        childFragmentManager.setFragmentResultListener(
            "ru.telralor.ed.app.widgets.BottomFileDialog.RESULT",
            this
        ) { _, bundle ->
            val maxCountViolated = bundle.getBoolean(
                "ru.telralor.ed.app.widgets.BottomFileDialog.EXTRA_MAX_COUNT_VIOLATED",
                false
            )
            // A count violation reported by the dialog wins over a size violation; otherwise the
            // dialog's files get the same validation as picker results.
            when {
                maxCountViolated -> showMaxFilesCountError()
                bundle.getBoolean("ru.telralor.ed.app.widgets.BottomFileDialog.MAX_SIZE_VIOLATED", false) -> {
                    results.getPickedFile(bundle)
                    showMaxFileSizeError()
                }
                else -> handleSelectedFiles(results.getPickedFiles(bundle))
            }
        }
    }

    /**
     * Multiple selection is on only when maxFilesCount is above 1, which includes the default
     * Int.MAX_VALUE.
     */
    protected fun showFilePickerDialog() {
        BottomFileDialog
            .Builder()
            .setMaxSizeInBytes(maxFileSize)
            .setMaxCount(maxFilesCount)
            .setAllowMultiple(maxFilesCount > 1)
            .setCompressionOptions(ImageCompressionOptions.create())
            .show(childFragmentManager, BottomFileDialog::class.java.name)
    }

    protected fun launchFilePicker(types: Array<String>, requestCode: Int? = null) {
        pendingRequestCode = requestCode
        getFileLauncher.launch(types)
    }

    /**
     * Passes a null request code, replacing any code left from an earlier launch.
     */
    protected fun openFilePicker(types: Array<String>) = launchFilePicker(types)

    protected fun launchMultipleFilesPicker(types: Array<String>, requestCode: Int? = null) {
        pendingRequestCode = requestCode
        getFilesLauncher.launch(types)
    }

    protected fun requestWriteStoragePermission(parcelable: Parcelable?) {
        pendingParcelable = parcelable
        requestWriteExternalStoragePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    protected open fun onFilesSelected(localFiles: List<LocalFile>, requestCode: Int?) {}
    protected open fun onPermissionGranted(parcelable: Parcelable?) {}

    /**
     * Default shows a message whose action opens the app settings.
     */
    protected open fun onPermissionDenied(parcelable: Parcelable?) {
        notifyWithAction(
            R.string.message_never_ask_download,
            R.string.ok,
            action = {
            activity?.openAppSettings()
        })
    }

    protected open fun showExtensionsError() {
        val message = getString(R.string.extensions_error, getAvailableFileTypesText())
        notify(message)
    }

    protected open fun showMaxFilesCountError() {
        val message = getString(R.string.max_file_amount, maxFilesCount)
        notify(message)
    }

    protected open fun showMaxFileSizeError() {
        val message = getString(R.string.max_file_size, bytesToMegabytes(maxFileSize))
        notify(message)
    }

    protected open fun showMaxAllFilesSizeError() {
        val message = getString(R.string.max_all_files_size, bytesToMegabytes(maxAllFilesSize))
        notify(message)
    }

    /**
     * For example, listOf("pdf", "png") gives "pdf, png".
     */
    private fun getAvailableFileTypesText(): String = allowedFileTypes.joinToString(", ")
}
