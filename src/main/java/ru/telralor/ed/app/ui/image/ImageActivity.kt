/*
 * Shows one image full screen. createIntent packs a path and a full-size flag into extras, and the
 * view model is built from those extras. Each path the view model publishes is loaded into a
 * PhotoView, and the close icon finishes the activity.
 */
package ru.telralor.ed.app.ui.image

import model.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import app.image.ImageViewModel
import app.ui.util.loadImageInto
import app.ui.util.observeInActivity
import com.github.chrisbanes.photoview.PhotoView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import views.ViewIds

internal class ImageActivity : BaseActivity(R.layout.activity_image) {

    /**
     * This lambda runs when the view model is first created and reads the extras that createIntent
     * wrote. A missing flag falls back to false, and a missing path arrives as null.
     */
    private val imageViewModel: ImageViewModel by viewModel {
        parametersOf(
            intent.getStringExtra(ARG_IMAGE_PATH),
            intent.getBooleanExtra(ARG_IMAGE_PATH_FULL, false)
        )
    }

    /**
     * Hands BaseActivity the same instance as imageViewModel.
     */
    override val activityViewModel: ImageViewModel by lazy { imageViewModel }

    private fun handleImagePath(path: String?) {
        // Null emissions are ignored, so the view keeps the image it last showed.
        if (path != null) {
            findViewById<PhotoView>(ViewIds.ivImage).loadImageInto(path)
        }
    }

    private fun observeImagePath() {
        observeInActivity(imageViewModel.pathLiveData, ::handleImagePath)
    }

    private fun setupClickListeners() {
        findViewById<AppCompatImageView>(ViewIds.ivClose).setOnClickListener {
            finish()
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setupClickListeners()
        observeImagePath()
    }

    companion object {

        private const val ARG_IMAGE_PATH = "ARG_IMAGE_PATH"
        private const val ARG_IMAGE_PATH_FULL = "ARG_IMAGE_PATH_FULL"

        /**
         * fullSize defaults to false, the same fallback used when the extra is read.
         */
        fun createIntent(context: Context, imagePath: String, fullSize: Boolean = false): Intent {
            return Intent(context, ImageActivity::class.java).apply {
                putExtra(ARG_IMAGE_PATH, imagePath)
                putExtra(ARG_IMAGE_PATH_FULL, fullSize)
            }
        }
    }
}
