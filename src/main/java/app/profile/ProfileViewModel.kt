/*
 * Keeps the last user profile in memory and lets subclasses react when it changes. The profile
 * flow is collected from construction on and feeds handleUserInfo, which stores the value and
 * calls onUserInfoChanged, but only when shouldProcess lets it through. Explicit fetches route the
 * interactor's UiState callbacks through handleStateUpdate, which sets suppressed while a Loading
 * state is current. While suppressed is set, flow emissions are ignored and new fetches return at
 * once. The address lookups read the cached profile.
 */
package app.profile

import app.issues2.ProfileInteractor
import domain.UserInfo
import model.BaseViewModel
import model.ApiResult as ElectricityIndicationState
import model.UiState
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

abstract class ProfileViewModel(val profileInteractor: ProfileInteractor) : BaseViewModel() {

    enum class ChangeType { PROFILE_CHANGES, ADDRESSES_CHANGES, AVATAR_CHANGES }

    private var cachedUserInfo: UserInfo? = null
    /**
     * True only while the last state passed to handleStateUpdate was Loading.
     */
    private var suppressed = false

    init {
        collectUserInfo()
    }

    fun getCachedUserInfo(): UserInfo? = cachedUserInfo

    // Which part of the profile the subclass follows; emissions that leave it unchanged are skipped.
    open fun getPendingChange(): ChangeType = ChangeType.ADDRESSES_CHANGES

    // Runs a request whose outcome the interactor reports through callbacks.
    protected fun runRequest(block: suspend () -> Unit) = launchMain(block)

    // Hook for subclasses; does nothing by default.
    open fun onUserInfoChanged(userInfo: UserInfo) {
    }

    // An emitted profile is handled only while no load is running and only if the tracked part changed.
    private fun shouldProcess(userInfo: UserInfo?): Boolean = when (getPendingChange()) {
        ChangeType.PROFILE_CHANGES -> !suppressed && cachedUserInfo != userInfo
        // With nothing cached the left side is null, while orEmpty makes the right side non-null,
        // so the first emission passes unless suppressed; the avatar case works the same way with
        // an empty string.
        ChangeType.ADDRESSES_CHANGES -> !suppressed && cachedUserInfo?.addresses != userInfo?.addresses.orEmpty()
        ChangeType.AVATAR_CHANGES -> !suppressed && cachedUserInfo?.user?.avatarLink != userInfo?.user?.avatarLink.orEmpty()
    }

    private fun handleUserInfo(userInfo: UserInfo?) {
        userInfo?.let {
            cachedUserInfo = it
            onUserInfoChanged(it)
        }
    }

    private fun handleStateUpdate(state: UiState, usePost: Boolean) {
        val loading = state is UiState.Loading
        if (state is UiState.Error) {
            // An Error whose failure is a Loaded holding a UserInfo still delivers that profile to
            // the cache and hook before the state is forwarded.
            val ok = (state.failure as? ElectricityIndicationState.Loaded)?.data as? UserInfo
            ok?.let { handleUserInfo(it) }
        }

        // Any non-Loading state clears the flag, which re-enables flow handling and fetches.
        suppressed = loading
        if (usePost) super.postState(state) else super.setState(state)
    }

    private fun collectUserInfo() {
        launchMain {
            profileInteractor.observeProfile().collect { userInfo ->
                if (shouldProcess(userInfo)) {
                    handleUserInfo(userInfo)
                }
            }
        }
    }

    fun findAddressByUnom(unom: Int?): AddressResponse? = cachedUserInfo?.addresses?.find { it.unom == unom }

    fun findAddressByUnomAndFlat(unom: Int?, flat: String?): AddressResponse? = cachedUserInfo?.addresses?.find { it.unom == unom && it.flat == flat }

    /**
     * Asks the interactor directly and leaves the cache untouched, so it can find an address
     * before any emission has been cached.
     */
    suspend fun loadAddressByUnom(unom: Int): AddressResponse? {
        val userInfo = profileInteractor.getCurrentProfile()
        return userInfo?.addresses?.find { it.unom == unom }
    }

    /**
     * Addresses whose hidden is anything but false are left out; with no cache the result is an
     * empty list.
     */
    fun getVisibleAddresses(): List<AddressResponse> = cachedUserInfo?.addresses?.filter { it.hidden == false } ?: emptyList()

    fun getUserInfo(useCache: Boolean = true, forceRefresh: Boolean = false, usePost: Boolean = true) {
        launchMain {
            if (suppressed) return@launchMain
            profileInteractor.fetchProfileWithCache(
                ::handleUserInfo,
                { handleStateUpdate(it, usePost) },
                useCache,
                forceRefresh
            )
        }
    }

    /**
     * Fetches the profile again (from the server when forceRefresh). With showError false a
     * failure only ends the loading (Idle), so no error is shown.
     */
    fun fetchProfile(forceRefresh: Boolean, showError: Boolean = true) {
        launchMain {
            if (suppressed) return@launchMain
            profileInteractor.fetchProfileWithCache(
                ::handleUserInfo,
                { handleStateUpdate(if (!showError && it is UiState.Error) UiState.Idle else it, true) },
                true,
                forceRefresh
            )
        }
    }

    /**
     * False when nothing is cached or no address with this unom is confirmed.
     */
    fun hasConfirmedAddress(unom: Int?): Boolean = cachedUserInfo?.addresses?.any { it.unom == unom && it.isConfirmedAddress() } ?: false
}
