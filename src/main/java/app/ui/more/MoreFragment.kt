/*
 * MoreFragment shows the menu items from DrawerMenuViewModel in a RecyclerView and runs the logout
 * flow. A navigation event leads showExitConfirmation to bind the Custom Tabs service and open a
 * confirmation dialog. Confirming it calls onResult, which logs out, starts WelcomeActivity in a
 * fresh task, opens the logout URL in a custom tab and finishes the current activities. The
 * service connection is held in tabsConnection from binding until onDestroyView unbinds it.
 * onResume asks the view model to refresh the scores item each time the screen returns.
 */
package app.ui.more

import model.Analytics
import model.BaseFragment
import model.Event
import model.ListItem
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.recyclerview.widget.LinearLayoutManager
import api.ProfileApi
import app.parcel.DividerItemDecoration
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.push.SessionManager
import app.ui.drawer.DrawerMenuDelegates
import app.ui.drawer.DrawerMenuItem
import app.ui.util.ColorUtils
import app.ui.util.dpToPx
import app.ui.util.dpToPxFloat
import app.ui.util.observeInFragment
import app.ui.util.submitItems
import f8.f_2
import kotlinx.android.synthetic.main.fragment_more.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.welcome.WelcomeActivity

class MoreFragment : BaseFragment(R.layout.fragment_more), ResultCallback {

    private val menuViewModel by viewModel<DrawerMenuViewModel>()
    private val drawerViewModel by inject<SessionManager>()
    private val settings by inject<ProfileApi>()

    /**
     * The adapter is created once, on first use. It routes each item click to onMenuItemSelected,
     * which forwards it to the view model.
     */
    private val adapter by lazy<f_2<List<ListItem>>> {
        f_2(DrawerMenuDelegates.createMenuDelegate { onMenuItemSelected(it) })
    }

    override val statusBarColor = R.color.colorStatusBarOrange
    override val statusBarLight = false

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * This resolves to the same instance as menuViewModel and is what getViewModel hands to the
     * base fragment.
     */
    private val viewModel: DrawerMenuViewModel by lazy { menuViewModel }

    /**
     * customTabsClient is set when the service connects and cleared when it disconnects. A
     * non-null tabsConnection means a binding exists; it blocks a second bind and tells
     * onDestroyView to unbind.
     */
    private var customTabsClient: CustomTabsClient? = null
    private var tabsConnection: CustomTabsServiceConnection? = null

    private fun onMenuItemSelected(item: DrawerMenuItem) {
        menuViewModel.onDrawerItemClick(item)
    }

    /**
     * Only the OK button of the dialog labelled EXIT_DIALOG_TAG triggers logout. Cancel and any
     * other dialog's results are ignored.
     */
    override fun onResult(event: ButtonItem) {
        if (event.label == EXIT_DIALOG_TAG && event.button == Outcome.OK) {
            openUrlAndRestart()
        }
    }

    /**
     * Logout in the view model happens before the URL is built. WelcomeActivity is started with
     * NEW_TASK and CLEAR_TASK before the custom tab launches. finishAffinity then closes this
     * task's activities.
     */
    private fun openUrlAndRestart() {
        menuViewModel.logout()

        val logoutUrl = drawerViewModel.buildLogoutUrl()
        val tabs = CustomTabsIntent.Builder()
                .setToolbarColor(ColorUtils.getColor(activity!!, R.color.colorActionButton))
                .build()

        tabs.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        val callIntent = Intent(activity!!, WelcomeActivity::class.java)
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(callIntent)
        tabs.launchUrl(requireActivity(), Uri.parse(logoutUrl))
        activity!!.finishAffinity()
    }

    private fun submitDrawerItems(items: List<DrawerMenuItem>) =
            adapter.submitItems(items)

    private fun showExitConfirmation(event: Event<Unit>?) {
        // getContentIfNotHandled yields the event content at most once, so re-observing does not
        // reopen the dialog. The fragment-manager check also prevents stacking a second dialog.
        if (event?.getContentIfNotHandled() != null
                && isDialogAbsent(CONFIRM_DIALOG_TAG)) {
            // Binding before the dialog is shown lets the browser warm up while the user decides.
            bindCustomTabsService()
            @Suppress("DEPRECATION")
            val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
                    .setNegativeButton(R.string.cancel)
                    .setPositiveButton(R.string.ok)
                    .setMessage(getString(R.string.dialog_exit_message))
                    .setTag(EXIT_DIALOG_TAG)
                    .setCancelable(true)
                    .build()
            // The target fragment is what lets the dialog deliver its button result to onResult.
            @Suppress("DEPRECATION")
            dialog.setTargetFragment(this, 0)
            dialog.show(getFragmentManagerSafe(), CONFIRM_DIALOG_TAG)
            Analytics.sendEvent(LOGOUT_TAPPED_EVENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeMenu()
        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        menuViewModel.updateScoresItem()
    }

    private fun observeMenu() {
        observeInFragment(menuViewModel.drawerItems, this::submitDrawerItems)
        observeInFragment(menuViewModel.navigationEvents, this::showExitConfirmation)
    }

    private fun setupRecyclerView() {
        // Divider sizes are given in dp and converted to pixels here, so they scale with screen
        // density.
        val divider = DividerItemDecoration(
                ColorUtils.getColor(activity!!, R.color.colorDivider),
                dpToPx(1), dpToPxFloat(16), dpToPxFloat(25)
        )

        list.addItemDecoration(divider)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
    }

    private fun bindCustomTabsService() {
        // This keeps the method idempotent: repeated logout taps reuse the existing connection.
        if (tabsConnection != null) return
        tabsConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(componentName: ComponentName, client: CustomTabsClient) {
                customTabsClient = client
                customTabsClient?.warmup(0)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                customTabsClient = null
            }
        }
        // The binding targets the Chrome package by name.
        CustomTabsClient.bindCustomTabsService(requireContext(), "com.android.chrome", tabsConnection!!)
    }

    override fun onDestroyView() {
        // Nulling the connection after unbinding lets a later showExitConfirmation bind afresh,
        // and avoids unbinding twice.
        if (tabsConnection != null) {
            activity!!.unbindService(tabsConnection!!)
            tabsConnection = null
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * EXIT_DIALOG_TAG is the label checked in onResult. CONFIRM_DIALOG_TAG is the
         * fragment-manager tag used for the duplicate check.
         */
        private const val EXIT_DIALOG_TAG = "EXIT_DIALOG_TAG"
        private const val CONFIRM_DIALOG_TAG = "ConfirmationDialog"
        private const val LOGOUT_TAPPED_EVENT = "more_logout_tapped"
    }
}
