/*
 * Builds an adapter delegate that shows LocalFile entries in an attached-file row, where a button
 * reports the file to the listener. On each bind the row shows the file's full name. For image
 * files the row also shows a preview loaded by Glide from the file's uri, and the preview is
 * hidden again if loading fails.
 */
package attachedfiles

import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import app.file.LocalFile
import kotlinx.android.synthetic.main.item_attached_file.*
import model.ListItem
import ru.telralor.ed.R
import app.ui.util.hide

/**
 * Delegate for attached file list items; a click on the item's button is passed to [attachedFileListener].
 */
fun createAttachedFileDelegate(
    attachedFileListener: FileClickListener
): AdapterDelegate<List<ListItem>> {
    return adapterDelegateLayoutContainer<LocalFile, ListItem>(R.layout.item_attached_file) {

        // Registered once when the view holder is created; item is read at click time, so the
        // current file is the one passed on.
        attached_file_remove.setOnClickListener { attachedFileListener.onFileClick(item) }

        bind {
            attached_file_preview.text = item.fullName

            // The preview view is shown only for images, so non-image rows do not show it.
            img.isVisible = item.isImage

            if (item.isImage) {
                Glide.with(img).load(item.uri)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Hide the preview when the image cannot be loaded
                            img.hide()
                            // Returning true tells Glide the failure is handled, so Glide does not
                            // apply its own error handling to the target.
                            return true
                        }

                        // Returning false lets Glide set the loaded drawable into img as usual.
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?, target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean = false

                    }).into(img)
            }
        }
    }
}
