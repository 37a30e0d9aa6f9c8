/*
 * Shows the push-notification switches for one address, loads their saved state through the view
 * model and saves every change back. onViewCreated gathers the ten category switches, sets up the
 * toolbar, observes requestData, shows progress and starts the load. handleAddressSettings applies
 * loaded data to the switches and derives the master switch cb_push from them. Each toggle sends a
 * full AddressSettingsRequest to saveAddressSettings and sets a fragment result, with
 * isAllPushEnabled deciding whether the next delivered data is copied onto the category switches.
 */
package address.settings

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import events.AddressNotificationsEvent
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.show
import org.greenrobot.eventbus.EventBus
import addresses.AddressEvents.AddressEntry
import kotlinx.android.synthetic.main.fragment_address_settings.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import model.BaseFragment
import model.UiState
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.AddressSettingsRequest
import ru.telralor.ed.environment.custom.CustomToolbar

class AddressSettingsFragment : BaseFragment(R.layout.fragment_address_settings) {

    companion object {
        private const val EXTRA_CLEAR_STACK_ON_EXIT = "ru.telralor.ed.app.ui.addresses.addresssettings.AddressSettingsFragment.EXTRA_CLEAR_STACK_ON_EXIT"
        private const val ARGUMENT_ADDRESS_DATA = "ARGUMENT_ADDRESS_DATA"
        const val REQUEST_KEY = "ru.telralor.ed.app.ui.addresses.addresssettings.AddressSettingsFragment.RESULT"
        const val HAS_UPDATED_RESULT = "ru.telralor.ed.app.ui.addresses.addresssettings.AddressSettingsFragment.EXTRA_HAS_UPDATED"

        /**
         * addressData may be null; it is read back lazily and passed to the view model as its Koin
         * parameter.
         */
        fun newInstance(addressData: AddressEntry?, clearBackStackOnExit: Boolean): AddressSettingsFragment =
            AddressSettingsFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_ADDRESS_DATA to addressData,
                    EXTRA_CLEAR_STACK_ON_EXIT to clearBackStackOnExit
                )
            }
    }

    private val addressData: AddressEntry? by lazy { arguments?.getParcelable(ARGUMENT_ADDRESS_DATA) }

    /**
     * Falls back to false when arguments are missing or the key was never put.
     */
    private val clearStackOnExit: Boolean by lazy {
        arguments?.getBoolean(EXTRA_CLEAR_STACK_ON_EXIT, false) ?: false
    }

    override fun getViewModel(): AddressSettingsViewModel = settingsViewModel

    /**
     * Created lazily with addressData from parametersOf, so the arguments must already be set when
     * it is first accessed.
     */
    private val settingsViewModel: AddressSettingsViewModel by viewModel { parametersOf(addressData) }

    /**
     * Filled by collectSwitches in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scAddressSettings: List<SwitchCompat>

    /**
     * One listener shared by every category switch; any single toggle sends the current state of
     * all ten, not just the changed one.
     */
    private val switchCheckedListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        submitCurrentSettings()
    }

    // Whether loaded settings should be applied to the individual switches
    private var isAllPushEnabled = true

    /**
     * Progress is instead shown by hand in onViewCreated via flProgress.show().
     */
    override val showLoadingOnStart: Boolean get() = false

    override fun onDismissCallback() {
        navigateBack()
    }

    /**
     * With clearStackOnExit the presenter clears the whole stack, otherwise it goes back one step;
     * a null presenter means nothing happens.
     */
    override fun navigateBack() {
        if (clearStackOnExit) {
            presenter?.clearStack()
        } else {
            presenter?.goBack()
        }
    }

    /**
     * Only Error and Idle hide the progress, after a 200 ms delay; any other state leaves it as it
     * is.
     */
    override fun renderState(state: UiState) {
        super.renderState(state)
        when (state) {
            is UiState.Error,
            is UiState.Idle -> postDelayedSafe(200) { hideProgress() }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before observeSettings, because handleAddressSettings reads the lateinit
        // scAddressSettings.
        collectSwitches()
        setupToolbar()
        observeSettings()

        flProgress.show()

        // Reset to true so the result of this load is written onto the category switches.
        isAllPushEnabled = true
        settingsViewModel.loadAddressSettings()
    }

    private fun observeSettings() {
        observeInFragment(settingsViewModel.requestData, ::handleAddressSettings)
    }

    private fun submitCurrentSettings() {
        val addressSettings = AddressSettingsRequest(
            enablePollsPush = cb_polls.isChecked,
            enableNewsPush = cb_communications.isChecked,
            enableCountersPush = cb_counters.isChecked,
            enablePaymentsPush = cb_payments.isChecked,
            enableGroupChatsPush = cb_group_chats.isChecked,
            enableChatsPush = cb_chats.isChecked,
            enableEdNewsPush = cb_ed_news.isChecked,
            enableRequestPush = cb_requests.isChecked,
            enableMeetingPush = cb_meetings.isChecked,
            enableAnnouncementsPush = cb_announcements.isChecked
        )

        // False makes later handleAddressSettings calls leave the category switches as the user
        // set them and only recompute cb_push.
        isAllPushEnabled = false
        // The caller is told of an update as soon as the save is issued, before any response.
        sendResult(true)
        settingsViewModel.saveAddressSettings(addressSettings)
    }

    /**
     * Master toggle: all ten flags take cb_push's value, so switching it off sends ten false
     * values.
     */
    private fun submitAllEnabled() {
        val addressSettings = AddressSettingsRequest(
            enableGroupChatsPush = cb_push.isChecked,
            enablePollsPush = cb_push.isChecked,
            enableNewsPush = cb_push.isChecked,
            enablePaymentsPush = cb_push.isChecked,
            enableAnnouncementsPush = cb_push.isChecked,
            enableChatsPush = cb_push.isChecked,
            enableMeetingPush = cb_push.isChecked,
            enableEdNewsPush = cb_push.isChecked,
            enableRequestPush = cb_push.isChecked,
            enableCountersPush = cb_push.isChecked
        )

        // True lets the next delivered data be copied onto the category switches so they follow
        // the master.
        isAllPushEnabled = true
        sendResult(true)
        settingsViewModel.saveAddressSettings(addressSettings)
    }

    /**
     * Listeners are detached first so the programmatic isChecked writes do not trigger saves, then
     * reattached at the end. Null data skips the copy; null flags become false. cb_push becomes
     * true if any category is checked, e.g. only cb_chats on gives true, none gives false, and
     * that value is posted on EventBus with the address id.
     */
    private fun handleAddressSettings(data: AddressSettingsRequest?) {
        detachSwitchListeners()

        if (isAllPushEnabled && data != null) {
            with(data) {
                cb_meetings.isChecked = enableMeetingPush ?: false
                cb_communications.isChecked = enableNewsPush ?: false
                cb_requests.isChecked = enableRequestPush ?: false
                cb_polls.isChecked = enablePollsPush ?: false
                cb_counters.isChecked = enableCountersPush ?: false
                cb_payments.isChecked = enablePaymentsPush ?: false
                cb_chats.isChecked = enableChatsPush ?: false
                cb_ed_news.isChecked = enableEdNewsPush ?: false
                cb_announcements.isChecked = enableAnnouncementsPush ?: false
                cb_group_chats.isChecked = enableGroupChatsPush ?: false
            }
        }

        (scAddressSettings.any { it.isChecked })
            .apply { cb_push.isChecked = this }
            .apply { EventBus.getDefault().post(AddressNotificationsEvent(addressData?.id, this)) }
            .also { attachSwitchListeners() }
    }

    /**
     * cb_push gets a new lambda on every attach, tying it to submitAllEnabled.
     */
    private fun attachSwitchListeners() {
        scAddressSettings.forEach { it.setOnCheckedChangeListener(switchCheckedListener) }
        cb_push.setOnCheckedChangeListener { _, _ -> submitAllEnabled() }
    }

    private fun detachSwitchListeners() {
        scAddressSettings.forEach { it.setOnCheckedChangeListener(null) }
        cb_push.setOnCheckedChangeListener(null)
    }

    /**
     * The shown callers only ever pass true.
     */
    private fun sendResult(hasUpdated: Boolean) {
        setFragmentResult(
            REQUEST_KEY,
            bundleOf(HAS_UPDATED_RESULT to hasUpdated)
        )
    }

    private fun setupToolbar() {
        custom_toolbar.run {
            setLeftBtnListener { navigateBack() }
            setLeftButton(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
            // The subtitle is shown only when the view model has addressInfo; otherwise it is
            // hidden.
            settingsViewModel.addressInfo?.let {
                setSubtitle(it.title, it.subtitle)
                isSubtitleVisible = true
            } ?: run {
                isSubtitleVisible = false
            }

            setTitle(R.string.notification_settings)
        }
    }

    private fun hideProgress() {
        // A safe call, so nothing happens if the synthetic view lookup returns null by the time
        // the delayed hide runs.
        flProgress?.hide()
    }

    /**
     * Every category switch must be in this list, or it gets no save listener and is ignored when
     * cb_push is derived.
     */
    private fun collectSwitches() {
        scAddressSettings = arrayListOf(
            cb_meetings,
            cb_communications,
            cb_requests,
            cb_polls,
            cb_counters,
            cb_payments,
            cb_chats,
            cb_ed_news,
            cb_announcements,
            cb_group_chats
        )
    }

}
