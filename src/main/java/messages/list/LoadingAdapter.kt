/*
 * Inflates and binds a footer row that shows an error view with a retry button or a loading view,
 * depending on the load state it receives. The retry callback is passed to each holder and wired
 * once in its init, so rebinding never adds another click listener.
 */
package messages.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import views.ViewIds
import ru.telralor.ed.R
import y0.y_2
import y0.z_2

internal class LoadingAdapter(
    private val onRetry: () -> Unit
): z_2<LoadingAdapter.LoadingViewHolder>() {

    override fun M(
        holder: LoadingViewHolder,
        loadState: y_2
    ) {
        holder.bindLoadState(loadState)
    }

    override fun N(
        parent: ViewGroup,
        loadState: y_2
    ): LoadingViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still gives the layout its parameters.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_messages_loading, parent, false)
        return LoadingViewHolder(view, onRetry)
    }

    class LoadingViewHolder(
        val containerView: View,
        private val onRetryAction: () -> Unit
    ): RecyclerView.ViewHolder(containerView) {

        init {
            containerView.findViewById<Button>(ViewIds.btnRetry)
                .setOnClickListener { onRetryAction() }
        }

        fun bindLoadState(state: y_2) {
            // The error container shows only for LoadState.Error; every other state hides it.
            containerView.findViewById<View>(ViewIds.containerError).isVisible = state is LoadState.Error
            // The loading container also needs layoutPosition greater than 2, whatever the state.
            containerView.findViewById<View>(ViewIds.containerLoading).isVisible = layoutPosition > 2 && state is LoadState.Loading
        }
    }
}
