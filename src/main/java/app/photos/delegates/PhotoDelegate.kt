package app.photos.delegates

import app.issues.reject.RejectFilesListener
import model.ItemIdentity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.file.LocalFile
import f8.c_2
import g8.a_2
import g8.b_2
import views.ViewIds
import ru.telralor.ed.R
import app.ui.util.loadImage

object PhotoDelegate {

    fun create(listener: RejectFilesListener): c_2<List<ItemIdentity>> {
        return b_2(
            R.layout.item_photo,
            PhotoMatcher::matches,
            PhotoBinder(listener)::bind,
            PhotoInflater::inflate
        )
    }

    private object PhotoMatcher {

        fun matches(item: Any, items: List<*>, position: Int) = item is LocalFile
    }

    private object PhotoInflater {

        fun inflate(parent: ViewGroup, layoutRes: Int): View {
            return LayoutInflater
                .from(parent.context)
                .inflate(layoutRes, parent, false)
        }
    }

    private class PhotoBinder(
        private val listener: RejectFilesListener
    ) {

        fun bind(holder: a_2<LocalFile>) {
            with(holder) {
                Q().setOnClickListener(::ignoreClick)
                Q()
                    .findViewById<AppCompatImageView>(ViewIds.ivPhotoAction)
                    .setOnClickListener { onItemClick(listener, holder, it) }

                O(PhotoImageLoader(holder)::loadImage)
            }
        }

        private fun ignoreClick(v: View?) = Unit

        private fun onItemClick(
            listener: RejectFilesListener,
            holder: a_2<LocalFile>,
            v: View?
        ) {
            listener.onRemoveFile(holder.T())
        }

        private class PhotoImageLoader(
            private val holder: a_2<LocalFile>
        ) {

            fun loadImage(payloads: List<Any?>) {
                val imageView = holder.Q().findViewById<ImageView>(ViewIds.ivPhoto)
                imageView.loadImage(holder.T().uri)
            }
        }
    }
}
