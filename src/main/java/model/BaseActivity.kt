/*
 * Base for screens that sets an optional layout, wires a view model's state and text streams to a
 * progress overlay, error dialogs and toasts, and reacts to auth failures from an event bus.
 * onCreate sets the layout, then starts observation, then runs subclass content, in that order.
 * The bus registration spans onStart to onStop, so auth events arrive only while the screen is
 * visible. Errors flow from handleState to showErrorResult, which turns each ApiResult kind into
 * text for showAlert. A single snackbar field is shared by notify and notifyWithAction, so a new
 * message replaces the previous one.
 */
package model

import model.UiState as State
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.profile.ConfirmationDialog
import app.ui.util.ColorUtils
import app.ui.util.observeEventsInActivity
import app.ui.util.showToast
import events.AuthFailedEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import eventbus.EventBusProvider
import java.util.Locale
import views.ViewIds
import org.greenrobot.eventbus.Subscribe
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.splash.SplashActivity

abstract class BaseActivity(private val layoutResId: Int = 0) : AppCompatActivity() {
    
    /**
     * Latest snackbar, kept so that handleState, notify and notifyWithAction can dismiss it before
     * showing anything new.
     */
    private var snackbar: Snackbar? = null
    /**
     * Set on the first auth failure so that later events delivered before the screen closes don't
     * open the splash screen again; it is never reset.
     */
    private var handlingUnauthorized = false

    abstract fun onCreateContent(savedInstanceState: Bundle?)

    /** The screen's view model, whose state and text the base shows. */
    open val activityViewModel: BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen without a layout (0) draws nothing of its own.
        if (layoutResId != 0) setContentView(layoutResId)
        // The view model is read here, before onCreateContent, so activityViewModel must already
        // be non-null at this point or nothing is observed.
        observeViewModel()
        onCreateContent(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        EventBusProvider.bus.register(this)
    }

    override fun onStop() {
        // Pairs with register in onStart, so events stop arriving once the screen is no longer
        // visible.
        EventBusProvider.bus.unregister(this)
        super.onStop()
    }

    @Subscribe
    fun handleUnauthorizedEvent(event: AuthFailedEvent) {
        // Subclasses opt out of the redirect by overriding shouldHandleUnauthorized to return
        // false.
        if (!shouldHandleUnauthorized()) return

        // handle event only once
        if (handlingUnauthorized) return
        handlingUnauthorized = true
        // Opens the splash screen, then finishAffinity closes this activity and those below it in
        // the task with the same affinity, so back navigation can't return to them.
        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent)
        finishAffinity()
    }

    open fun shouldHandleUnauthorized() = true

    /**
     * Does nothing when activityViewModel is null; state events go to handleState and text events
     * become toasts.
     */
    open fun observeViewModel() {
        activityViewModel?.let { viewModel ->
            observeEventsInActivity(viewModel.stateLiveData) {
                handleState(it)
            }
            observeEventsInActivity(viewModel.textLiveData) {
                showToast(it)
            }
        }
    }

    /**
     * Every state change dismisses the current snackbar. Loading shows the progress overlay; idle,
     * success and error hide it, and error also opens a dialog.
     */
    open fun handleState(state: State) {
        snackbar?.dismiss()
        when (state) {
            is State.Loading -> setLayoutVisibility(View.VISIBLE)
            is State.Idle, is State.Success -> setLayoutVisibility(View.GONE)
            is State.Error -> {
                setLayoutVisibility(View.GONE)
                showErrorResult(state.failure)
            }
        }
    }

    protected fun moveToBackground() {
        moveTaskToBack(true)
    }

    /**
     * Each failure kind picks its text; for example, a ResourceFailure with code 500 becomes the
     * server-error string plus " Код 500". Kinds not listed, such as CancellationFailure, return
     * early and show no dialog.
     */
    open fun showErrorResult(result: ApiResult) {
        val errorMessage = when (result) {
            is ApiResult.ResourceFailure -> getString(R.string.failure_server_error) + " Код ${result.code}"
            is ApiResult.ValidationFailure -> result.response.getFirstErrorMessage()
            is ApiResult.ExceptionFailure -> result.exception.message
            is ApiResult.NetworkFailure -> getString(R.string.failure_network_connection)
            is ApiResult.SudirChromeTabFailure -> getString(R.string.failure_sudir_chrome_tab)
            is ApiResult.UnknownFailure -> getString(R.string.failure_unknown_error)
            is ApiResult.FileNotFoundFailure -> getString(R.string.failure_file_not_found)
            is ApiResult.SslFailure -> getString(R.string.failure_ssl)
            is ApiResult.NullDataFailure -> getString(R.string.failure_null_data_error)
            is ApiResult.ServerFailure -> result.message
            else -> return
        }
        showAlert(result, errorMessage)
    }

    fun showAlert(
        result: ApiResult?,
        message: String?,
        title: String? = getString(R.string.error)
    ) {
        // Only one dialog with this tag is shown at a time, so a second error while one is open is
        // dropped.
        if (!isDialogAbsent("ConfirmationDialog")) return
        // Any exception from building or showing the dialog is swallowed, and nothing is shown in
        // that case.
        try {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.ok)
                .title(title)
                .message(result?.requestId?.let {
                    "$message\n\n${getString(R.string.error_id, it)}"} ?: message)
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .build()
                .show(supportFragmentManager, "ConfirmationDialog")
        } catch (e: Exception) { }
    }

    /**
     * The snackbar attaches to the first child of the content view and anchors above the bottom
     * navigation, unless viewAnchorId is given, which replaces that anchor.
     */
    fun notify(message: String,
               viewAnchorId: Int? = null,
               duration: Int = Snackbar.LENGTH_SHORT) {

        val parentView = findContentContainer()

        snackbar?.dismiss()
        snackbar = Snackbar.make(parentView, message, duration)
                .setAnchorView(findViewById<BottomNavigationView>(ViewIds.bottomNavigation))
                .apply { viewAnchorId?.let { setAnchorView(it) } }

        snackbar?.show()
    }

    fun notifyWithAction(messageId: Int,
                         actionId: Int,
                         action: () -> Unit,
                         viewAnchorId: Int? = null,
                         duration: Int = Snackbar.LENGTH_INDEFINITE) {

        val parentView = findContentContainer()

        snackbar?.dismiss()
        snackbar = Snackbar.make(parentView, messageId, duration)
                .setAnchorView(findViewById<BottomNavigationView>(ViewIds.bottomNavigation))
                .apply { viewAnchorId?.let { setAnchorView(it) } }

        // Lets the message wrap to up to five lines.
        snackbar?.view?.findViewById<TextView>(R.id.snackbar_text)?.maxLines = 5

        snackbar?.setAction(actionId) { action.invoke() }
        snackbar?.setActionTextColor(ContextCompat.getColor(this, R.color.colorActionButton))

        snackbar?.show()
    }

    fun isDialogAbsent(dialogTag: String): Boolean {
        return supportFragmentManager.findFragmentByTag(dialogTag) == null
    }

    /**
     * Wraps the incoming context with the default locale before the activity uses it; a null base
     * is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        val wrapContext = newBase?.let {
            ColorUtils.wrapLocale(it, Locale.getDefault())
        }
        super.attachBaseContext(wrapContext)
    }

    /**
     * Expects the content view's first child to be a ViewGroup; otherwise getChildAt or the cast
     * throws.
     */
    private fun findContentContainer(): ViewGroup {
        val parentView = findViewById<ViewGroup>(android.R.id.content)
        return parentView.getChildAt(0) as ViewGroup
    }

    private fun setLayoutVisibility(visibility: Int) {
        // Screens without a progressLayout view get no overlay, and any error during the lookup is
        // ignored.
        try {
            val layout: FrameLayout? = findViewById(ViewIds.progressLayout)
            layout?.visibility = visibility
        } catch (throwable: Throwable) {}
    }
}
