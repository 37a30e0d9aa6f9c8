/*
 * Shows the paging load state as a list row: an error block with a retry button and a loading
 * block, each made visible only for its matching state. The adapter inflates one row per holder
 * and passes the same onRetry callback to every holder.
 */
package app.electricity.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_history_loading.*
import ru.telralor.ed.R

class LoadingStateAdapter(private val onRetry: () -> Unit) :
        LoadStateAdapter<LoadingStateAdapter.LoadingViewHolder>() {
    override fun onBindViewHolder(holder: LoadingViewHolder, loadState: LoadState) {
        holder.bindLoadState(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadingViewHolder {
        return LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_history_loading,
                        parent,
                        false
                ),
                onRetry = onRetry
        )
    }

    class LoadingViewHolder(override val containerView: View, private val onRetry: () -> Unit) :
            RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        init {
            // The listener is attached once when the holder is created, so rebinding to a new
            // state never adds a second listener.
            btnRetry.setOnClickListener { onRetry() }
        }

        fun bindLoadState(loadState: LoadState) {
            containerError.isVisible = loadState is LoadState.Error
            // The loading block also needs the holder's layout position to be above 2. For
            // example, a Loading state at position 2 shows neither block, while the same state at
            // position 3 shows the spinner.
            containerLoading.isVisible = layoutPosition > 2 && loadState is LoadState.Loading
        }

    }
}
