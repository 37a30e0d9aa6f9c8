/*
 * Fills a grid of cells from MainViewModel. onViewCreated sets up the RecyclerView before it
 * starts observing, so the first list arrives in an adapter that is already attached. It then
 * fetches the profile only when none is cached, loads tile data and calls track with "main_shown".
 * Clicks on section and news cells both go to viewModel.onCellClick.
 */
package app.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.CellAdapter
import app.parcel.OffsetGridItemDecoration
import app.ui.util.dpToPx
import app.ui.util.observeInFragment
import app.ui.util.setItems
import feed.cells.CellItem
import feed.cells.createNewsCellDelegate
import feed.cells.createSectionCellDelegate
import viewmodel.resolveViewModel as getViewModel
import views.ViewIds
import model.BaseFragment
import model.track
import owner.FragmentViewModelFactory
import ru.telralor.ed.R

/**
 * Section fragment — displays a two-column grid of cells.
 */
internal class MainSectionFragment : BaseFragment(R.layout.fragment_main_section) {

    /**
     * The lambda reads viewModel only when it is called, so it can be built before the view model
     * is resolved.
     */
    private val onCellClick: (CellItem) -> Unit = { cell -> viewModel.onCellClick(cell) }
    private val adapter by lazy {
        CellAdapter(
            createSectionCellDelegate(onCellClick),
            createNewsCellDelegate(onCellClick),
        )
    }

    /**
     * NONE skips locking, so the first access must not happen from several threads at once.
     */
    private val viewModel: MainViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null, null, { FragmentViewModelFactory.from(this, this) }, MainViewModel::class, null)
    }

    /**
     * Gives the base class the same instance as viewModel instead of resolving a second one.
     */
    override val baseViewModel: MainViewModel by lazy { viewModel }

    private fun handleCells(list: List<CellItem>?) {
        // A null list is ignored and leaves the current items in place.
        list?.let { adapter.setItems(it) }
    }

    private fun setupRecycler() {
        val spanCount = 2
        val spacing = 8.dpToPx()
        requireView().findViewById<RecyclerView>(ViewIds.cellsRecycler).apply {
            setHasFixedSize(true)
            // Nested scrolling is turned off, so the grid does not take part in nested scrolling
            // with its parent.
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(requireContext(), spanCount)
            adapter = this@MainSectionFragment.adapter
            addItemDecoration(OffsetGridItemDecoration(spanCount, spacing, false, 0))
        }

    }

    private fun observeCells() {
        observeInFragment(viewModel.getCells(), ::handleCells)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeCells()
        // The profile, read from the store or the server, brings the place ids the tiles load with;
        // once it is held, loadTileData alone refreshes the counts.
        if (viewModel.getCachedUserInfo() == null) viewModel.getUserInfo()
        viewModel.loadTileData()
        track("main_shown")
    }

    companion object
}
