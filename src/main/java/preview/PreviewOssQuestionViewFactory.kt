/*
 * Inflates a row layout with the parent's context and does not attach it, because RecyclerView
 * attaches each returned view itself.
 */
package preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

object PreviewOssQuestionViewFactory {

    fun inflateView(parent: ViewGroup, @LayoutRes layoutId: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
}
