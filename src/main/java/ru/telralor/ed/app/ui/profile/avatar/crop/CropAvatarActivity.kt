/*
 * Lets the user crop a picked image for an avatar and returns the result to the caller. The view
 * model is built from the URI string in the intent and publishes the selected URI. That URI is
 * decoded into a bitmap sized from the screen and shown in the cropper. Tapping crop saves the
 * cropped bitmap to cache, compresses it, sets it as RESULT_OK data and finishes. Back is blocked
 * while the progress overlay is visible.
 */
package ru.telralor.ed.app.ui.profile.avatar.crop

import model.BaseActivity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import app.download.FileHelper
import app.ui.util.hide
import app.ui.util.observeInActivity
import app.ui.util.show
import avatar.CropAvatarViewModel
import com.adamstyrc.cookiecutter.CookieCutterImageView
import com.adamstyrc.cookiecutter.b_2
import compression.limitSize
import compressor.ImageCompressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import utils.ImageUtils
import views.ViewIds
import java.io.File

internal class CropAvatarActivity : BaseActivity(R.layout.fragment_image_crop) {

    /**
     * Uncompressed cropped JPEG written to cache, set only inside onCropClick.
     */
    private var sourceFile: File? = null

    /**
     * Compressed file returned to the caller. It stays null when sourceFile is null, and then the
     * activity finishes without setting a result.
     */
    private var resultFile: File? = null

    private val cropAvatarViewModel: CropAvatarViewModel by viewModel {
        parametersOf(intent.getStringExtra(ARG_IMAGE_URI))
    }

    override val activityViewModel: CropAvatarViewModel by lazy { cropAvatarViewModel }

    private fun handleSelectedImageUri(uri: Uri?) {
        uri?.let {
            // The screen width and height are passed as the target size for decoding.
            val screenSize = ImageUtils.getScreenSize(this)
            ImageUtils.decodeUriToScaledBitmap(this, it, screenSize.x, screenSize.y)
                .also(findViewById<CookieCutterImageView>(ViewIds.ivCropImage)::setImageBitmap)
        }
    }

    private fun observeSelectedUri() {
        observeInActivity(cropAvatarViewModel.selectedUri, ::handleSelectedImageUri)
    }

    private fun onCropClick() {
        // Runs on Main so the progress overlay can be shown and hidden. Only the cache write is
        // switched to IO.
        lifecycleScope.launch(Dispatchers.Main) {
            findViewById<FrameLayout>(ViewIds.progressLayout)?.show()
            withContext(Dispatchers.IO) {
                // The cropped bitmap is taken from the view when the tap happens. The file name
                // carries the current millisecond time, so repeated crops get distinct cache
                // files.
                FileHelper.saveBitmapToCache(
                    context = this@CropAvatarActivity,
                    bitmap = findViewById<CookieCutterImageView>(ViewIds.ivCropImage).getCroppedBitmap(),
                    filename = "${System.currentTimeMillis()}_crop_avatar.jpeg"
                )
            }.path?.let { sourceFile = File(it) }
            sourceFile?.let {
                // Shrink the cropped image to at most 4.5 MiB
                resultFile = ImageCompressor.compress(this@CropAvatarActivity, it) {
                    limitSize(4_718_592L)
                }
            }
            // The overlay is hidden before finishing. Its visibility is what onBackPressed checks.
            findViewById<FrameLayout>(ViewIds.progressLayout)?.hide()
            resultFile?.let {
                // The result reuses the launching intent, with its data replaced by a file URI of
                // the compressed image.
                setResult(RESULT_OK, intent.setData(Uri.fromFile(it)))
            }
            finish()
        }
    }

    private fun setupViews() {
        findViewById<FrameLayout>(ViewIds.progressLayout).apply {
            // Focusable and clickable so the overlay takes the touches meant for the views beneath
            // it while it is shown.
            isFocusable = true
            isClickable = true
        }

        findViewById<CookieCutterImageView>(ViewIds.ivCropImage).params.m(b_2.HOLE)
        findViewById<AppCompatTextView>(ViewIds.tvCancel).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(ViewIds.tvCrop).setOnClickListener {
            onCropClick()
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setupViews()
        observeSelectedUri()
    }

    override fun onBackPressed() {
        // Back works only when the overlay is GONE, so the user cannot leave during a crop. An
        // overlay that is INVISIBLE also blocks back.
        if (findViewById<FrameLayout>(ViewIds.progressLayout).visibility == View.GONE) {
            super.onBackPressed()
        }
    }

    companion object {

        private const val ARG_IMAGE_URI = "ARG_IMAGE_URI"

        /**
         * The view model receives imageUri through the ARG_IMAGE_URI extra.
         */
        fun createIntent(context: Context, imageUri: String): Intent {
            return Intent(context, CropAvatarActivity::class.java).apply {
                putExtra(ARG_IMAGE_URI, imageUri)
            }
        }
    }
}
