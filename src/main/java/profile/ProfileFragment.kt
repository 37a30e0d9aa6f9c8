/*
 * Shows a user profile. onViewCreated wires click handlers and the toolbar, starts observing the
 * view model's user info, and requests a load. Each non-null UserInfo then fills the name, email,
 * birthday, avatar and three switches. Toggling any switch sends all three values back through the
 * view model. The shouldSyncNotificationSettings flag stops later profile updates from overwriting
 * the switches once the user has changed them.
 */
package profile

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import app.download.buildStaticUrl
import app.ui.util.DateTimeUtils
import app.ui.util.invisible
import app.ui.util.loadAvatarOrPlaceholder
import app.ui.util.observeNotNullInFragment
import app.ui.util.openSearch
import app.ui.util.show
import domain.UserInfo
import kotlinx.android.synthetic.main.fragment_profile.*
import model.BaseFragment
import model.Analytics
import owner.FragmentViewModelFactory
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.ProfileNotificationRequest
import ru.telralor.ed.environment.custom.CustomToolbar
import viewmodel.ViewModelLazyFactory

class ProfileFragment : BaseFragment(R.layout.fragment_profile) {

    /**
     * Resolved on first access without locking, and ViewModelLazyFactory is given this fragment as
     * owner plus a factory built from it.
     */
    private val profileViewModel: ProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazyFactory.getViewModel(
            this,
            null,
            null,
            { FragmentViewModelFactory.from(this, this) },
            ProfileViewModel::class,
            null
        )
    }
    private val onNotificationSwitchClickListener = CompoundButton.OnCheckedChangeListener { _, _ -> sendNotificationSettings() }
    /**
     * Stays true until the user toggles a switch, and while it is true handleProfile copies the
     * server settings into the switches, after which the on-screen choices win.
     */
    private var shouldSyncNotificationSettings = true

    override fun getViewModel(): ProfileViewModel = profileViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupToolbar()
        observeProfile()

        // Reset on every view creation so the newly created switches are filled from the loaded
        // profile.
        shouldSyncNotificationSettings = true
        profileViewModel.loadProfile(true)

        Analytics.logEvent("profile_shown")
    }

    /**
     * Reads all three switches at once, so a single toggle sends the full set, and the email and
     * birthday switches mean hide, hence the negation, for example sw_show_email checked gives
     * isShowEmail false.
     */
    private fun sendNotificationSettings() {
        val request = ProfileNotificationRequest(
            disableMessages = sw_push_notifications.isChecked,
            isShowEmail = !sw_show_email.isChecked,
            isShowBirthday = !sw_show_birthday.isChecked
        )
        // Cleared before the save so the profile reload that follows it does not reset the
        // switches.
        shouldSyncNotificationSettings = false
        profileViewModel.saveNotificationSettings(request)
    }

    private fun handleProfile(userInfo: UserInfo?) {
        userInfo?.let {
            tv_first_last_name_middle_name.text = userInfo.user?.nickName
            tv_email.text = userInfo.user?.mail

            // A missing birthday shows as an empty string, otherwise the date is reparsed from the
            // dash pattern into the date-only pattern.
            tv_birthday.text = userInfo.user
                ?.birthday
                ?.let {
                    DateTimeUtils.reformatDate(
                        it,
                        DateTimeUtils.dtfOnlyDateDash,
                        DateTimeUtils.dtfOnlyDate
                    )
                }
                ?: ""
            setAvatar(
                userInfo.user?.avatarLink,
                null
            )
            if (shouldSyncNotificationSettings) {
                sw_push_notifications.isChecked = userInfo.settings?.disableMessages ?: false
                // Inverted to match sendNotificationSettings, so showEmail true leaves the switch
                // unchecked, and a missing value also leaves it unchecked.
                sw_show_email.isChecked = userInfo.settings?.showEmail?.let { !it } ?: false
                sw_show_birthday.isChecked = userInfo.settings?.showBirthday?.let { !it } ?: false
            }
            // Listeners are attached only after the checked states are set, so the first fill does
            // not send the settings straight back.
            setupSwitches()

            // Removes the white cover set in setupListeners and hides the layout, revealing the
            // loaded content.
            progressLayout.setBackgroundResource(R.color.colorTransparent)
            progressLayout.invisible()
        }
    }

    private fun observeProfile() {
        observeNotNullInFragment(profileViewModel.userInfoLiveData, ::handleProfile)
    }

    private fun setupSwitches() {
        arrayListOf(
            sw_push_notifications,
            sw_show_email,
            sw_show_birthday
        ).forEach { it.setOnCheckedChangeListener(onNotificationSwitchClickListener) }

        btn_more.setOnClickListener {
            openSearch(this, "https://account.example")
        }
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.my_profile)
    }

    private fun setupListeners() {
        ivAvatar.setOnClickListener {
            profileViewModel.openChangePhoto()
        }

        tv_first_last_name_middle_name.setOnClickListener {
            profileViewModel.openEditProfile()
        }

        iv_change_photo.setOnClickListener {
            profileViewModel.openChangePhoto()
        }

        // Until the first profile arrives, a white, focusable, clickable overlay covers the screen
        // and takes the touches.
        with(progressLayout) {
            isFocusable = true
            isClickable = true
            setBackgroundResource(R.color.colorWhite)
            show()
        }
    }

    private fun setAvatar(avatarLink: String?, avatarUrl: String?) {
        // handleProfile passes avatarUrl as null, so the image comes from buildStaticUrl applied
        // to avatarLink.
        ivAvatar.loadAvatarOrPlaceholder(avatarUrl ?: buildStaticUrl(avatarLink))
    }
}
