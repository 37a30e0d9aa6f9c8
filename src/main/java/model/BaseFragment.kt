/*
 * Serves as the base for screens that turn a view model's live data streams into UI. Those streams
 * drive the rendered state, snackbars, alert dialogs, navigation commands sent to the host, the
 * in-app review flow and the address error dialog. The host navigation object is picked up in
 * onActivityCreated. The event bus registration and view model observation start in onViewCreated
 * and end with the view in onDestroyView. Only one snackbar is kept at a time, dialogs are skipped
 * when one with the same tag is already in the activity's fragment manager, and reviewRequested
 * lets only one review flow run at once.
 */
package model

import model.ApiResult as ElectricityIndicationState
import addresses2.AddressesError
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.profile.AddressErrorDialog
import app.profile.ConfirmationDialog
import app.ui.util.getColorCompat
import app.ui.util.getDimensionPixelSize2
import app.ui.util.observeEventsInFragment
import app.ui.util.requireAppContext
import app.ui.util.setLightStatusBar
import app.ui.util.setStatusBarColor2
import events.AuthFailedEvent
import eventbus.EventBusProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import navigation.NavigationAction
import views.ViewIds
import org.greenrobot.eventbus.Subscribe
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.RateNeedResponse
import ui.navigation.BottomNavigationHost
import ui.navigation.NavigatorProvider
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The layout id goes to Fragment's constructor, so the default onCreateView inflates it.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    /** The screen's view model, whose state, text, dialog, navigation and review events the base shows. */
    open fun getViewModel(): BaseViewModel? = null

    /** The same, for screens that keep their own property named viewModel. */
    open val baseViewModel: BaseViewModel?
        get() = getViewModel()
    /**
     * Read only as the default of isBottomNavigationVisible, so setting it to false hides the
     * host's bottom navigation unless that method is overridden too.
     */
    open val showLoadingOnStart = true

    @ColorRes
    open val statusBarColor = R.color.colorStatusBar
    open val statusBarLight = true
    /**
     * Called when the review flow finishes or is skipped; see requestReview.
     */
    open val onFinish: () -> Unit = { }

    /**
     * Set by compareAndSet when a review flow starts and reset to false on every path that ends
     * it, so overlapping rate-need events start only one flow.
     */
    private val reviewRequested = AtomicBoolean(false)
    /**
     * Every notify variant dismisses this before making a new one, and renderState and
     * onDestroyView dismiss it too.
     */
    private var snackbar: Snackbar? = null
    /**
     * Stays null until onActivityCreated, and also when the context is not a NavigatorProvider;
     * every call on it is a safe call, so navigation then does nothing.
     */
    var presenter: BottomNavigationHost? = null
        private set

    /**
     * Subclasses can override this. The default shows bottom navigation when isBottomNavigationVisible
     * (by default showLoadingOnStart) is true and hides it otherwise.
     */
    protected open fun updatePresenterLoading() {
        if (isBottomNavigationVisible()) {
            presenter?.showBottomNavigation(false)
        } else {
            presenter?.hideBottomNavigation(false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // canonicalName is null for anonymous and local classes, and then the log shows "null".
        Log.i("BaseFragment", "Fragment attached: ${this::class.java.canonicalName}")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The argument is only evaluated when activity is non-null, so the !! runs only in that
        // case.
        activity?.setStatusBarColor2(activity!!.getColorCompat(statusBarColor))
        activity?.setLightStatusBar(statusBarLight)

        // updatePresenterLoading must run after this assignment, or it would see a null presenter
        // and leave the bottom navigation as it was.
        presenter = (context as? NavigatorProvider)?.navigationHost
        updatePresenterLoading()
    }

    /**
     * A hook that is not called anywhere in this class.
     */
    open fun onContentReady() {
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs each time the view is recreated, after the saved widget state is back, so setup
        // done here is not overwritten by restored state.
        onInitViews()
    }

    override fun onDestroyView() {
        // Pairs with the register call in onViewCreated, so a fragment on the back stack without a
        // view gets no bus events.
        EventBusProvider.bus.unregister(this)

        // Keeps the snackbar from outliving the view it was attached to.
        snackbar?.dismiss()

        super.onDestroyView()
    }

    protected open fun onInitViews() {
    }

    /**
     * Maps each navigation command onto the host. Fragments that are not BaseFragment are dropped
     * by the as? casts, and every branch does nothing while presenter is null.
     */
    fun handleUiEvent(event: NavigationAction) {
        when (event) {
            NavigationAction.ShowLoading -> presenter?.goBack()
            is NavigationAction.NavigateCommand -> presenter?.navigateTo(
                event.screen,
                event.addToBackStack
            )
            is NavigationAction.NavigateAction -> {
                // The stack is cleared first, so the fragment handed to setRouter is not swept
                // away by the clear.
                if (event.clearStack) {
                    presenter?.clearStack()
                }

                (event.fragment as? BaseFragment)?.let { presenter?.setRouter(it) }
            }
            is NavigationAction.Navigate -> (event.fragment as? BaseFragment)?.let { presenter?.setRouter(it) }
            is NavigationAction.OpenFragment -> (event.fragment as? BaseFragment)?.let { presenter?.setRouter(it) }
            is NavigationAction.ShowFragment -> (event.fragment as? BaseFragment)?.let { presenter?.setRouter(it) }
            is NavigationAction.ShowScreen -> (event.screen as? BaseFragment)?.let { presenter?.setRouter(it) }
            is NavigationAction.NewsRoute -> presenter?.selectTab(event.tabIndex)

            // Clears the stack without handing over any new fragment.
            NavigationAction.ClearStateAction -> presenter?.clearStack()
        }
    }

    @Subscribe
    fun handleUnauthorizedEvent(event: AuthFailedEvent) {
        // Ignored.
    }

    /**
     * Does nothing for null or non-error results. Most failures become a ConfirmationDialog
     * through showAlert, which can add the error id, while the file size, file amount and
     * extensions failures become a snackbar instead. Subtypes not listed fall into else and show
     * nothing.
     */
    open fun handleFailure(ex: ElectricityIndicationState?) {
        if (ex == null) return
        if (ex.isError()) {
            when (ex) {
                is ElectricityIndicationState.MessageFailure -> showAlert(
                    failure = ex,
                    message = ex.getMessage(requireContext())
                )
                is ElectricityIndicationState.UnknownFailure -> showAlert(
                    failure = ex,
                    message = getString(R.string.failure_unknown_error)
                )
                is ElectricityIndicationState.NullDataFailure -> showAlert(
                    failure = ex,
                    message = getString(R.string.failure_null_data_error)
                )
                is ElectricityIndicationState.NetworkFailure -> showAlert(
                    failure = ex,
                    message = getString(R.string.failure_network_connection)
                )
                is ElectricityIndicationState.SslFailure -> showAlert(
                    failure = ex,
                    message = getString(R.string.failure_ssl)
                )
                is ElectricityIndicationState.TextFailure -> showAlert(
                    failure = ex,
                    message = ex.text
                )
                is ElectricityIndicationState.ServerFailure -> showAlert(
                    failure = ex,
                    message = ex.message
                )
                is ElectricityIndicationState.HttpErrorState -> showAlert(
                    failure = ex,
                    message = ex.data.getFirstErrorMessage()
                )
                is ElectricityIndicationState.ExceptionFailure -> showAlert(
                    failure = ex,
                    message = ex.exception.message
                )
                is ElectricityIndicationState.FileSizeFailure -> notify(
                    message = getString(
                        R.string.max_file_size,
                        ex.maxSizeInMb
                    )
                )
                is ElectricityIndicationState.FileAmountFailure -> notify(
                    message = getString(
                        R.string.max_file_amount,
                        ex.maxFileAmount
                    )
                )
                is ElectricityIndicationState.CorruptedImageFailure -> showAlert(
                    failure = ex,
                    message = requireContext().getString(
                        R.string.corrupted_image,
                        ex.image.name
                    )
                )
                is ElectricityIndicationState.ExtensionsFailure -> notify(
                    message = getString(
                        R.string.extensions_error,
                        ex.extensions.joinToString {
                            // joinToString uses ", " by default, so ["jpg", "png"] becomes "jpg,
                            // png".
                            it
                        }
                    )
                )
                else -> Unit
            }
        }
    }

    /**
     * Only an Error state gets a reaction, and it goes to handleFailure. This method is not called
     * from this class, where renderState does the rendering.
     */
    open fun handleViewState(renderState: UiState?) {
        when (renderState) {
            is UiState.Error -> handleFailure(renderState.failure)
            else -> Unit
        }
    }

    /**
     * Any open snackbar is dismissed first. Loading makes the fragmentContainer visible, and every
     * other state hides it before an Error is passed to handleFailure.
     */
    open fun renderState(state: UiState) {
        snackbar?.dismiss()
        when (state) {
            is UiState.Loading -> setContentVisibility(View.VISIBLE)
            else -> {
                setContentVisibility(View.GONE)

                when (state) {
                    is UiState.Error -> handleFailure(state.failure)
                    else -> Unit
                }
            }
        }
    }

    @UiThread
    protected fun postDelayedSafe(delay: Long, r: Runnable) = Handler().postDelayed(r, delay)

    /**
     * Anchors above the activity's bottom navigation when that view is found (a null anchor means
     * no anchor) and allows up to five lines of text. Nothing happens while the fragment has no
     * view.
     */
    fun notify(@StringRes textId: Int, duration: Int = Snackbar.LENGTH_SHORT) {
        view?.let {
            snackbar?.dismiss()
            snackbar = Snackbar.make(it, textId, duration)
            snackbar?.setAnchorView(activity?.findViewById<BottomNavigationView>(ViewIds.bottomNavigation))
            snackbar?.view?.findViewById<TextView>(R.id.snackbar_text)?.maxLines = 5
            snackbar?.show()
        }
    }

    /**
     * Anchors to the given view and sets the default_margin_8 dimension on all four sides.
     */
    fun notify(@StringRes textId: Int, anchorView: View, duration: Int = Snackbar.LENGTH_SHORT) {
        view?.let {
            snackbar?.dismiss()
            snackbar = Snackbar.make(it, textId, duration)
            snackbar?.view?.findViewById<TextView>(R.id.snackbar_text)?.maxLines = 5
            snackbar?.show()
            snackbar?.setAnchorView(anchorView)

            snackbar?.view?.let { snackbarView ->
                val params = snackbarView.layoutParams as FrameLayout.LayoutParams
                val defaultMargin = requireContext().getDimensionPixelSize2(R.dimen.default_margin_8)
                params.setMargins(
                    defaultMargin,
                    defaultMargin,
                    defaultMargin,
                    defaultMargin
                )
                snackbarView.layoutParams = params
            }
        }
    }

    /**
     * Unlike the resource variant, this one leaves the snackbar's default line limit.
     */
    fun notify(message: String, duration: Int = Snackbar.LENGTH_SHORT) {
        view?.let {
            snackbar?.dismiss()
            snackbar = Snackbar.make(it, message, duration)
            snackbar?.setAnchorView(activity?.findViewById<BottomNavigationView>(ViewIds.bottomNavigation))
            snackbar?.show()
        }
    }

    /**
     * With the default indefinite duration the snackbar stays until its action is pressed or
     * another notify, renderState or onDestroyView dismisses it.
     */
    fun notifyWithAction(
        @StringRes textId: Int,
        @StringRes actionId: Int,
        action: () -> Unit = {},
        duration: Int = Snackbar.LENGTH_INDEFINITE
    ) {
        view?.let {
            snackbar?.dismiss()
            snackbar = Snackbar.make(it, textId, duration)
            snackbar?.setAnchorView(activity?.findViewById<BottomNavigationView>(ViewIds.bottomNavigation))
            snackbar?.view?.findViewById<TextView>(R.id.snackbar_text)?.maxLines = 5
            snackbar?.setAction(actionId) { action() }
            // The action color is resolved from the application context.
            snackbar?.setActionTextColor(ContextCompat.getColor(requireAppContext(), R.color.colorActionButton))
            snackbar?.show()
        }
    }

    /**
     * Skipped while a dialog tagged ConfirmationDialog exists. Any exception thrown while building
     * or showing the dialog is caught, and the alert is then not shown.
     */
    fun showAlert(failure: ElectricityIndicationState?, message: String?, title: String? = getString(R.string.error)) {
        if (isDialogAbsent("ConfirmationDialog")) {
            try {
                var alertMessage = message
                if (failure?.errorId() != null) {
                    // Appends the formatted error id after a blank line, giving "message", an
                    // empty line and then the R.string.error_id text.
                    alertMessage += "\n\n" + getString(R.string.error_id, failure.errorId())
                }
                ConfirmationDialog.ConfirmationDialogBuilder()
                    .positiveButton(R.string.ok)
                    .title(title)
                    .message(alertMessage)
                    .cancelable(true)
                    .cancelableOnTouchOutside(false)
                    .build()
                    .show(getFragmentManagerSafe(), "ConfirmationDialog")
            } catch (e: Exception) {
            }
        }
    }

    fun showAlert(message: String?, title: String? = getString(R.string.error)) {
        if (isDialogAbsent("ConfirmationDialog")) {
            try {
                ConfirmationDialog.ConfirmationDialogBuilder()
                    .positiveButton(R.string.ok)
                    .title(title)
                    .message(message)
                    .cancelable(true)
                    .cancelableOnTouchOutside(false)
                    .build()
                    .show(getFragmentManagerSafe(), "ConfirmationDialog")
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it runs onDismissCallback.
     * This call is not wrapped in try, so exceptions reach the caller.
     */
    fun showAlertWithExit(message: String, title: String = getString(R.string.error)) {
        if (isDialogAbsent("ConfirmationDialog")) {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .title(title)
                .message(message)
                .cancelableOnTouchOutside(false)
                .cancelable(false)
                .positiveButton(R.string.ok) {
                    onDismissCallback()
                }
                .show(getFragmentManagerSafe(), "ConfirmationDialog")
        }
    }

    /** The snackbar and alert calls in the forms the screens use, with the default duration and title. */
    fun showSnackbarResDefaults(@StringRes textId: Int) = notify(textId)

    fun showSnackbarText(message: String) = notify(message)

    fun showSnackbarAnchoredDefaults(@StringRes textId: Int, anchorView: View) = notify(textId, anchorView)

    fun showAlertDefaults(message: String?) = showAlert(message)

    private fun showErrorData(alert: BaseAlert) {
        // Shows a BaseAlert from the view model's dialog stream with its own title, or with null
        // when it has none.
        showAlert(alert.message, alert.title)
    }

    /**
     * Returns Unit? because presenter?.goBack() gives null when there is no host.
     */
    open fun onDismissCallback(): Unit? = presenter?.goBack()

    /** Whether the host shows its bottom navigation with this screen. */
    open fun isBottomNavigationVisible(): Boolean = showLoadingOnStart

    /** Back on the host's stack, as the toolbar's back button does. */
    open fun navigateBack() {
        presenter?.goBack()
    }

    /**
     * Calls the overridable navigateBack, so overrides apply to both.
     */
    fun goBack() = navigateBack()

    /** The back press, which the host hands to the shown screen first; true when handled. */
    open fun onBackPressed(): Boolean {
        navigateBack()
        // The default always reports the press as handled.
        return true
    }

    protected open fun showAddressError(error: AddressesError) {
        // showNow commits the transaction at once, so a second error arriving right after finds
        // this tag and is skipped.
        if (isDialogAbsent("ADDRESS_ERROR_DIALOG_TAG")) {
            AddressErrorDialog.newInstance(error)
                .showNow(getFragmentManagerSafe(), "ADDRESS_ERROR_DIALOG_TAG")
        }
    }

    /**
     * Searches the activity's fragment manager, so a dialog with the same tag shown by any other
     * screen also counts as present.
     */
    fun isDialogAbsent(tag: String) = getFragmentManagerSafe().findFragmentByTag(tag) == null

    open fun requestReview(needRateNeedResponse: RateNeedResponse) {
        // A call made while a flow is in progress returns here, and onFinish is not called for it.
        if (!reviewRequested.compareAndSet(false, true)) {
            return
        }

        // When no review is needed or the fragment is detached, the flag is reset and onFinish
        // runs at once, without the isAdded check used in the asynchronous callbacks.
        if (needRateNeedResponse.isNeed && isAdded) {
            val manager = ReviewManagerFactory.create(requireActivity())

            manager.requestReviewFlow().addOnCompleteListener { task ->
                if (task.g() && isAdded) {
                    val reviewInfo = task.result as ReviewInfo

                    this.requireActivity().let {
                        manager.launchReviewFlow(it, reviewInfo).apply {
                            addOnCompleteListener {
                                // Reset whatever the outcome, so a later rate-need event can start
                                // a new flow.
                                reviewRequested.set(false)
                                if (isAdded) onFinish()
                            }
                        }
                    }
                } else {
                    reviewRequested.set(false)
                    if (isAdded) onFinish()
                }
            }
        } else {
            reviewRequested.set(false)
            onFinish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the view model is observed, and unregistered in onDestroyView.
        EventBusProvider.bus.register(this)
        observeBaseViewModel()
    }

    /**
     * Sends each view model stream to one handler: state to renderState, text to notify, dialog to
     * showErrorData, navigation to handleUiEvent, rate-need to requestReview and events to
     * showAddressError. Nothing is observed when baseViewModel is null, and this runs again for
     * every new view.
     */
    open fun observeBaseViewModel() {
        this.baseViewModel?.let { viewModel ->
            observeEventsInFragment(viewModel.stateLiveData) { renderState(it) }
            observeEventsInFragment(viewModel.textLiveData) { notify(it) }
            observeEventsInFragment(viewModel.dialogLiveData) { showErrorData(it) }
            observeEventsInFragment(viewModel.navigationLiveData) { handleUiEvent(it) }
            observeEventsInFragment(viewModel.rateNeedLiveData) { requestReview(it) }
            observeEventsInFragment(viewModel.events) { showAddressError(it) }
        }
    }

    protected open fun setContentVisibility(visibility: Int) {
        // Does nothing when the view is gone or has no fragmentContainer.
        view?.findViewById<FrameLayout>(ViewIds.fragmentContainer)
            ?.let { container ->
                container.visibility = visibility
            }
    }

    open fun getFragmentManagerSafe(): FragmentManager {
        // Uses the activity's manager rather than childFragmentManager, so dialogs belong to the
        // activity. The !! throws when the fragment is detached.
        return activity!!.supportFragmentManager
    }

    /** The same, for the screens that read it as a property. */
    @get:JvmName("fragmentManagerSafeProperty")
    val fragmentManagerSafe: FragmentManager
        get() = getFragmentManagerSafe()

    // Resize the window and keep the keyboard hidden.
    protected fun setSoftInputAdjustResizeAlwaysHidden() {
        // The soft input mode is set on the activity window, so it stays for later screens in the
        // same activity until another call changes it.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }

    protected fun setSoftInputAdjustResize() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    protected fun setSoftInputAdjustPan() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground.
        this.hideKeyboard()
    }

    fun hideKeyboard() {
        view?.let {
            // Hides through the view's window token with no flags, and does nothing while there is
            // no view.
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            manager?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
