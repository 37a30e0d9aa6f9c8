/*
 * Shows the user's chat rooms in a list that can be filtered by a toolbar address spinner,
 * searched by text or voice, refreshed by swipe and switched into a multi-select mode.
 * RoomsViewModel is the single source of state: the fragment sends it user input (query, address,
 * selection counts, delete and read requests) and renders what comes back through several LiveData
 * observers plus one Flow collector for the filtered room list. The RoomListAdapter is built once
 * per fragment instance and outlives any view, so its selection state is saved and restored
 * through the instance-state bundle. The enter transition is postponed in onCreateView and
 * released only when the RecyclerView is about to draw.
 */
package rooms

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.download.VisibilityTracker
import app.parcel.ToolbarAddressAdapter
import app.ui.util.ContextTextHolder
import app.ui.util.addAfterTextChangedListener
import app.ui.util.getIntegerRes
import app.ui.util.observeEventsInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.replaceAll
import app.ui.util.show
import app.ui.util.showMessage
import app.ui.util.tintWithColorRes
import app.ui.util.vibrate
import chat.group.RoomFragment
import chat.list.RoomListAdapter
import com.google.android.material.textfield.TextInputEditText
import androidx.transition.Transition
import com.google.android.material.transition.MaterialSharedAxis
import androidx.transition.ChangeBounds
import androidx.transition.ChangeClipBounds
import androidx.transition.Slide
import androidx.transition.TransitionManager
import views.ViewIds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import model.BaseFragment
import model.BaseViewModel
import model.UiState as State
import model.Toggleable
import ru.telralor.ed.app.ui.chat.rooms.RoomsViewModel
import app.chat.RoomItem
import ru.telralor.ed.domain.ui_models.chats.SocketState
import ru.telralor.ed.domain.ui_models.user.ToolbarAddress
import ru.telralor.ed.environment.custom.CustomToolbar

/**
 * Besides rendering, the fragment answers isActive, closing selection mode if it is open and
 * telling the caller it did so, and answers setContentVisibility calls.
 */
class RoomsFragment : BaseFragment(R.layout.fragment_rooms), Toggleable {

    companion object

    /**
     * Every handler below reads or writes state through this view model; the fragment keeps no
     * room data of its own apart from what the adapter holds.
     */
    private val viewModel by viewModel<RoomsViewModel>()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Created in init rather than in onViewCreated, so one adapter instance serves every view this
     * fragment creates and keeps its selection across view recreation.
     */
    private val roomsAdapter: RoomListAdapter
    private lateinit var toolbarAdapter: ToolbarAddressAdapter
    private val visibilityTracker: VisibilityTracker by inject()

    /**
     * Handle to the running filteredRooms collector; collectRooms cancels it before starting a new
     * one, so at most one collector updates the list at a time.
     */
    private var coroutineJob: Job? = null

    init {
        roomsAdapter = RoomListAdapter(
            onSelectionSizeChange = ::onSelectionCountChange,
            onItemClicked = ::onItemClicked,
            onMuteClicked = ::onMuteRoomClicked,
            onDeleteClicked = ::onDeleteRoomClicked
        ).apply {
            // Inserts and moves that touch position 0 mean a room has come to the top, and the
            // observer keeps it in sight only when the user is already near the top.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    if (positionStart == 0) {
                        scrollToTopIfNeeded()
                    }
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                    if (fromPosition == 0 || toPosition == 0) {
                        scrollToTopIfNeeded()
                    }
                }
            })
        }
    }

    /**
     * Both transitions use axis value 2 and the same duration resource; enter uses forward true
     * and return uses false.
     */
    override fun onInitViews() {
        setEnterTransition(MaterialSharedAxis(
            2,
            true
        ).apply {
            duration = requireContext().getIntegerRes(R.integer.fragment_transition).toLong()
        })

        setReturnTransition(MaterialSharedAxis(
            2,
            false
        ).apply {
            duration = requireContext().getIntegerRes(R.integer.fragment_transition).toLong()
            addListener(object : Transition.TransitionListener {
                override fun onTransitionCancel(transition: Transition) {}

                // Restarts room collection when the return transition finishes, because
                // collectRooms cancels and relaunches the collector rather than adding a second
                // one.
                override fun onTransitionEnd(transition: Transition) {
                    collectRooms()
                }

                override fun onTransitionPause(transition: Transition) {}

                override fun onTransitionStart(transition: Transition) {
                    presenter?.showBottomNavigation(true)
                }

                override fun onTransitionResume(transition: Transition) {}
            })
        })
    }

    /**
     * Order matters: the toolbar adapter must exist before observeViewModel, because
     * handleAddresses and handleAddressFilter both dereference the lateinit toolbarAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRefresh()
        setupSearch()
        tintProgressBar()
        bindClickListeners()
        setupRecycler(savedInstanceState)
        observeViewModel()
        collectRooms()
    }

    //  ==========  PRIVATE ==========
    private fun showOverflowMenu() {
        // The menu has one item, and choosing it turns on searching and selects every room, so it
        // acts as a select-all entry point.
        val popupMenu = PopupMenu(requireContext(), requireView().findViewById(ViewIds.popupAnchor))
        popupMenu.menu.add(R.string.change_btn)
        popupMenu.setOnMenuItemClickListener {
            viewModel.setSearching(true)
            roomsAdapter.selectAll()
            true
        }
        popupMenu.show()
    }

    /**
     * Returns silently when there is no view. The cast assumes the LinearLayoutManager installed
     * in setupRecycler. Example: first visible position 2 jumps to 0, while position 3 leaves the
     * user's scroll place alone.
     */
    private fun scrollToTopIfNeeded() {
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.rvRooms)
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findFirstVisibleItemPosition() <= 2) layoutManager.scrollToPosition(0)
        }
    }

    /**
     * Animates the connection banner sliding in from the start edge while the swipe layout's
     * bounds change to make room for it.
     */
    private fun createConnectionTransitionSet(): ContextTextHolder = ContextTextHolder(
        requireContext()
    ).apply {
        addTransition(Slide(Gravity.START).apply {
            addTarget(requireView().findViewById<View>(ViewIds.connectionStatus))
        })
        addTransition(ChangeBounds().apply {
            addTarget(requireView().findViewById<View>(ViewIds.swipeRefreshLayout))
        })
        ordering = 0
    }

    /**
     * Slides the disabled-messages notice from the bottom and animates the list container resizing
     * around it.
     */
    private fun createDisabledMessagesTransitionSet(): ContextTextHolder = ContextTextHolder(
        requireContext()
    ).apply {
        addTransition(Slide(Gravity.BOTTOM).apply {
            addTarget(requireView().findViewById<View>(ViewIds.tvDisabledMessages))
        })
        addTransition(ChangeBounds().apply {
            addTarget(requireView().findViewById<View>(ViewIds.rvContainer))
        })
    }

    /**
     * Used when selection mode toggles: clips the search bar, slides the action bar from the
     * bottom and resizes the list, divider and notice, all timed by the selection-mode duration
     * resource.
     */
    private fun createSelectionTransitionSet(): ContextTextHolder = ContextTextHolder(
        requireContext()
    ).apply {
        addTransition(ChangeClipBounds().apply {
            addTarget(requireView().findViewById<View>(ViewIds.llSearchView))
        })
        addTransition(Slide(Gravity.BOTTOM).apply {
            addTarget(requireView().findViewById<View>(ViewIds.selectionModeActionsContainer))
        })
        addTransition(ChangeBounds().apply {
            addTarget(requireView().findViewById<View>(ViewIds.swipeRefreshLayout))
            addTarget(requireView().findViewById<View>(ViewIds.dividerToolbar))
            addTarget(requireView().findViewById<View>(ViewIds.tvDisabledMessages))
        })
        setDurationRes(R.integer.selection_mode_transition_duration)
        ordering = 0
    }

    /**
     * Moves the spinner to the given address. A negative position, meaning the adapter does not
     * hold that address, leaves the spinner unchanged.
     */
    private fun handleAddressFilter(address: ToolbarAddress) {
        val position = toolbarAdapter.getPosition(address)
        if (position > -1) {
            requireView().findViewById<CustomToolbar>(ViewIds.toolbar).findViewById<Spinner>(ViewIds.spinner)
                .setSelection(position)
        }
    }

    /**
     * After the spinner's items are replaced, positions may have shifted, so the currently chosen
     * address is looked up again and reselected.
     */
    private fun handleAddresses(list: List<ToolbarAddress>) {
        toolbarAdapter.replaceAll(list)
        val selected = viewModel.addressLiveData.value
        if (selected != null) {
            handleAddressFilter(selected)
        }
    }

    /**
     * beginDelayedTransition captures the current layout first, so the visibility change on the
     * next line is the one that gets animated. The banner hides only for the Connected state and
     * shows for every other status.
     */
    private fun handleConnectionStatus(status: SocketState) {
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<ViewGroup>(ViewIds.container),
            createConnectionTransitionSet()
        )
        requireView().findViewById<View>(ViewIds.connectionStatus).visibility =
            if (status == app.chat.ChatState.Connected) View.GONE else View.VISIBLE
    }

    /**
     * The notice is shown for true and hidden for false, with the list container resized in the
     * same animation.
     */
    private fun handleDisabledMessages(disabled: Boolean) {
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<ViewGroup>(ViewIds.container),
            createDisabledMessagesTransitionSet()
        )
        requireView().findViewById<View>(ViewIds.tvDisabledMessages).visibility =
            if (disabled) View.VISIBLE else View.GONE
    }

    /**
     * Only a Loading state shows the refresh spinner; any other state hides it.
     */
    private fun handleRefreshMessagesState(state: State) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing =
            state is State.Loading
    }

    /**
     * Handles three cases. Null means still loading: list hidden, progress shown. An empty list
     * means list visible, "no rooms" text shown, progress hidden. A non-empty list means list
     * shown and both other views hidden. The refresh spinner is always stopped.
     */
    private fun updateRooms(list: List<RoomItem>?) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        val hasContent = list != null
        requireView().findViewById<View>(ViewIds.rvRooms).visibility = if (hasContent) View.VISIBLE else View.GONE
        requireView().findViewById<View>(ViewIds.tvNoRooms).visibility =
            if (list != null && list.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<View>(ViewIds.progressLoading).visibility = if (hasContent) View.GONE else View.VISIBLE

        // A null list is never submitted, so the adapter keeps the last rooms it had while
        // loading.
        if (list != null) {
            roomsAdapter.submitList(list)
        }
    }

    /**
     * With searching on, the title becomes the plural count, for example 3 gives the plural string
     * for three chats; otherwise it falls back to the default screen title.
     */
    private fun handleSelectionCount(count: Int) {
        val title = if (viewModel.searchVisibleLiveData.value == true) {
            resources.getQuantityString(R.plurals.chat_count_plurals, count, count)
        } else {
            getString(R.string.chat_screen_title)
        }
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).title = title
    }

    /**
     * Vibrates only when entering the mode. Swipe-to-refresh and the spinner are disabled while
     * selecting, the left close button replaces the right menu button, and the title restarts from
     * a count of zero.
     */
    private fun handleSelectionMode(enabled: Boolean) {
        if (enabled) {
            requireContext().vibrate(
                requireContext().getIntegerRes(
                    R.integer.soft_one_shot_vibration_duration
                ).toLong()
            )
        }
        roomsAdapter.setSelectionMode(enabled)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isEnabled =
            !enabled
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).apply {
            setEnableSpinner(!enabled)
            setSpinnerVisible(!enabled)
            setLeftButtonVisible(enabled)
            setRightBtnVisible(!enabled)
            title = if (enabled) {
                context.resources.getQuantityString(R.plurals.chat_count_plurals, 0, 0)
            } else {
                context.getString(R.string.chat_screen_title)
            }
        }

        // Toolbar and swipe changes above are made before this call, so only the two visibility
        // changes below are animated by the selection transition set.
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<ViewGroup>(ViewIds.container),
            createSelectionTransitionSet()
        )
        requireView().findViewById<View>(ViewIds.selectionModeActionsContainer).visibility =
            if (enabled) View.VISIBLE else View.GONE
        requireView().findViewById<View>(ViewIds.llSearchView).visibility =
            if (enabled) View.GONE else View.VISIBLE
    }

    /**
     * False values are ignored; true stops refreshing in the view model and shows the blocked
     * snackbar.
     */
    private fun handleUserBlocked(blocked: Boolean) {
        if (blocked) {
            viewModel.stopRefreshing()
            showSnackbarResDefaults(R.string.user_blocked)
        }
    }

    /**
     * Mirrors handleUserBlocked: false is ignored, true stops selecting and shows the unblocked
     * snackbar.
     */
    private fun handleUserUnblocked(unblocked: Boolean) {
        if (unblocked) {
            viewModel.stopSelecting()
            showSnackbarResDefaults(R.string.user_unblocked)
        }
    }

    /**
     * Called from onViewCreated and again when the return transition ends.
     */
    private fun collectRooms() {
        coroutineJob?.cancel()
        // launchWhenStarted suspends collection while the fragment is below STARTED, and
        // collectLatest drops an unfinished update as soon as a newer list arrives.
        coroutineJob = lifecycleScope.launchWhenStarted {
            viewModel.filteredRooms.collectLatest {
                updateRooms(it)
            }
        }
    }

    /**
     * Each LiveData is tied to one handler. Observers are registered through the fragment helpers,
     * so their lifetime follows whatever owner those helpers use.
     */
    private fun observeViewModel() = with(viewModel) {
        this@RoomsFragment.observeEventsInFragment(events2, ::handleRefreshMessagesState)
        this@RoomsFragment.observeNotNullInFragment(filterModeLiveData, ::handleSelectionCount)
        this@RoomsFragment.observeNotNullInFragment(roomsLiveData, ::handleAddresses)
        this@RoomsFragment.observeNotNullInFragment(
            connectionStatusLiveData,
            ::handleConnectionStatus
        )
        this@RoomsFragment.observeNotNullInFragment(
            searchVisibleLiveData,
            ::handleSelectionMode
        )
        this@RoomsFragment.observeNotNullInFragment(refreshingLiveData, ::handleUserBlocked)
        this@RoomsFragment.observeNotNullInFragment(selectingLiveData, ::handleUserUnblocked)
        this@RoomsFragment.observeNotNullInFragment(addressLiveData, ::handleAddressFilter)
        this@RoomsFragment.observeNotNullInFragment(
            disableMessagesLiveData,
            ::handleDisabledMessages
        )
    }

    /**
     * Spinner callbacks may pass null, for example from onNothingSelected; those are dropped so
     * the view model keeps its last address. The position argument is not used.
     */
    private fun selectAddress(address: ToolbarAddress?, position: Int) {
        if (address != null) {
            viewModel.setAddress(address)
        }
    }

    /**
     * The delete callback for a single room calls readRooms with just that room's id, not
     * deleteRooms.
     */
    private fun onDeleteRoomClicked(room: RoomItem) {
        viewModel.readRooms(listOf(room.id))
    }

    /**
     * Needs viewModel.selectedRoomId to be set; a null value throws at the !! before any
     * navigation happens.
     */
    private fun onItemClicked(room: RoomItem) {
        presenter?.setRouter(
            RoomFragment.newInstanceWithItem(
                room, viewModel.selectedRoomId!!, true
            )
        )
    }

    /**
     * The mute callback hands the room to openRoom in the view model.
     */
    private fun onMuteRoomClicked(room: RoomItem) = viewModel.openRoom(room)

    /**
     * Called by the adapter whenever the selection changes. The count goes to the view model,
     * which feeds it back through filterModeLiveData to handleSelectionCount for the title.
     */
    private fun onSelectionCountChange(count: Int, areAllSelected: Boolean, areSomeSelected: Boolean) {
        viewModel.setFilterMode(
            count,
            areSomeSelected
        )
        // The read button is disabled only when every room is selected, and enabled in every other
        // case, including no selection.
        requireView().findViewById<Button>(ViewIds.btnRemoveRooms).isEnabled = !areAllSelected
    }

    /**
     * Both bulk buttons act on the adapter's current selectedIds and then turn searching off.
     */
    private fun bindClickListeners() {
        requireView().findViewById<Button>(ViewIds.btnDeleteRooms).setOnClickListener {
            viewModel.deleteRooms(
                roomsAdapter.selectedIds
            )
            viewModel.setSearching(false)
        }
        requireView().findViewById<Button>(ViewIds.btnRemoveRooms).setOnClickListener {
            viewModel.readRooms(
                roomsAdapter.selectedIds
            )
            viewModel.setSearching(false)
        }
        requireView().findViewById<ImageView>(ViewIds.ivVoiceSearch).setOnClickListener {
            startVoiceSearch() }
    }

    /**
     * Any exception while launching the recognizer, such as no activity able to handle speech
     * input, is turned into the services error message.
     */
    private fun startVoiceSearch() {
        try {
            // Request code 1 is matched in onActivityResult to pick up the recognized text.
            startActivityForResult(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 1)
        } catch (e : Exception){
            showMessage(getString(R.string.error_g_services))
        }

    }

    /**
     * Recolors the indeterminate drawable of the loading indicator used by updateRooms and
     * setContentVisibility.
     */
    private fun tintProgressBar() {
        requireView().findViewById<ProgressBar>(ViewIds.progressLoading).apply {
            indeterminateDrawable.tintWithColorRes(
                requireContext(),
                R.color.colorDarkPeach
            )
        }
    }

    /**
     * Disabling change animations stops the default animator's cross-fade when an item's contents
     * change in place, such as a selection toggle. The cast assumes the default animator is still
     * installed.
     */
    private fun setupRecycler(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(ViewIds.rvRooms).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = roomsAdapter
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            // Releases the enter transition postponed in onCreateView once the list is about to
            // draw its first frame.
            OneShotPreDrawListener.add(this) { startPostponedEnterTransition() }
        }
        // Restores the selection the adapter wrote in onSaveInstanceState; the bundle is null on a
        // first creation.
        roomsAdapter.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Every text change is sent as the new search query. A null text becomes the string "null"
     * through toString.
     */
    private fun setupSearch() {
        requireView().findViewById<EditText>(ViewIds.edSearch).addAfterTextChangedListener { text: String? ->
            viewModel.setSearchQuery(text.toString())
        }
    }

    /**
     * Builds a new ToolbarAddressAdapter for each view; the spinner is shown only when the
     * toolbar's searchIsVisible is false.
     */
    private fun setupToolbar() {
        toolbarAdapter = ToolbarAddressAdapter(requireContext())
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).apply {
            setTitle(R.string.chat_screen_title)
            setMode(CustomToolbar.Mode.Spinner)
            if (!searchIsVisible) {
                findViewById<Spinner>(ViewIds.spinner).show()
            }
            findViewById<Spinner>(ViewIds.spinner).adapter = toolbarAdapter
            // The spinner fires onItemSelected once when its adapter is attached. The flag starts
            // false, so that first call only sets it, and every later user choice goes on to
            // selectAddress.
            findViewById<Spinner>(ViewIds.spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    // the first selection callback is skipped
                    private var ignoreFirstSelection = false

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        if (ignoreFirstSelection) {
                            selectAddress(parent!!.getItemAtPosition(position) as ToolbarAddress?, position)
                        } else {
                            ignoreFirstSelection = true
                        }
                    }

                    // Passing null makes selectAddress a no-op.
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        selectAddress(null, -1)
                    }
                }
            // The left close button exits searching and starts hidden until selection mode shows
            // it; the right button opens the overflow menu.
            setLeftBtnListener { viewModel.setSearching(false) }
            leftButton = CustomToolbar.ButtonConfig(
                R.drawable.ic_close_dark_peach
            )
            setLeftButtonVisible(false)
            setRightBtnListener { showOverflowMenu() }
            rightButton = CustomToolbar.ButtonConfig(R.drawable.ic_menu_vert)
            setRightBtnVisible(true)
        }
    }

    /**
     * Attached to the fragment lifecycle rather than the view lifecycle, so it runs once per
     * fragment instance from onCreate.
     */
    private fun observeNavigation() {
        lifecycle.addObserver(viewModel.lifecycleObserver)
    }

    /**
     * A swipe asks the view model to refresh; the spinner is later cleared by
     * handleRefreshMessagesState or updateRooms.
     */
    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener { viewModel.refreshWithSpinner() }
    }

    /**
     * A missing data intent leaves the query untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && data != null) {
            val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Takes the first recognition result, or an empty string when there is none, so the
            // text listener from setupSearch sends it on as the query.
            requireView().findViewById<TextInputEditText>(ViewIds.edSearch).setText(result?.getOrNull(0) ?: "")
        }
    }

    //  ==========  PUBLIC ==========

    override fun updatePresenterLoading() {}

    /**
     * Закрывает режим выбора и возвращает true, если он был открыт
     */
    override fun isActive(): Boolean {
        // Null or false means selection mode is closed, so nothing changes and false is returned.
        if (viewModel.searchVisibleLiveData.value == true) {
            viewModel.setSearching(false)
            return true
        }
        return false
    }

    /**
     * Registered here so the observer is added once per fragment instance, not once per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeNavigation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Postponed so the shared-axis enter animation waits for the list; setupRecycler starts it
        // again.
        postponeEnterTransition()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * onStart and onStop tell the tracker whether this screen is visible.
     */
    override fun onStart() {
        super.onStart()
        visibilityTracker.setVisible(true)
    }

    /**
     * Adds the adapter's own state, such as its selection, to the fragment's bundle for restoring
     * in setupRecycler.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        roomsAdapter.onSaveInstanceState(outState)
    }

    /**
     * The adapter outlives the view, so it is detached from the old RecyclerView, and the room
     * collector is stopped until a new view starts another.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<RecyclerView>(ViewIds.rvRooms).adapter = null
        coroutineJob?.cancel()
    }

    /**
     * For VISIBLE, the progress indicator shows only while the adapter has no items; any other
     * value is applied to the indicator directly, for example GONE hides it.
     */
    override fun setContentVisibility(contentVisibility: Int) {
        if (contentVisibility == View.VISIBLE)
            requireView().findViewById<View>(ViewIds.progressLoading).visibility =
                if (roomsAdapter.itemCount == 0) View.VISIBLE else View.GONE
        else requireView().findViewById<ProgressBar>(ViewIds.progressLoading).visibility = contentVisibility
    }

    override fun onStop() {
        super.onStop()
        visibilityTracker.setVisible(false)
    }

}
