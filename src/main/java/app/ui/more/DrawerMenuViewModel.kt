/*
 * Supplies the side drawer's menu entries and turns taps on them into navigation. The init block
 * fills drawerItems with a fixed list, and updateScoresItem later swaps the SCORES entry for a
 * copy carrying the fetched score total. onDrawerItemClick dispatches on the item's tag: most tags
 * open a fragment through navigate, while EXIT only posts an event on navigationEvents. Logging
 * out is a separate call, which onDrawerItemClick does not make.
 */
package app.ui.more

import addresses.AddressesFragment
import androidx.lifecycle.MutableLiveData
import navigation.NavigationAction
import app.quariria.QuariRiaFragment
import app.push.PushTokenManager
import app.push.SessionManager
import app.download.replaceItem
import app.scores.AllScores
import app.ui.drawer.DrawerMenuItem
import app.ui.util.formatGrouped
import feedback.PostEdFragment
import fetch.ItemFetcher
import issue.address.NotificationsSelectAddressFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.BaseViewModel
import model.Event
import profile.ProfileFragment
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.DrawerMenuTag.APARTMENTS
import ru.telralor.ed.environment.enums.DrawerMenuTag.EXIT
import ru.telralor.ed.environment.enums.DrawerMenuTag.NOTIFICATIONS
import ru.telralor.ed.environment.enums.DrawerMenuTag.QUARIRIA
import ru.telralor.ed.environment.enums.DrawerMenuTag.PROFILE
import ru.telralor.ed.environment.enums.DrawerMenuTag.SCORES
import ru.telralor.ed.environment.enums.DrawerMenuTag.SUPPORT
import scores.ScoresInfoFragment

class DrawerMenuViewModel(
    private val oauthManager: SessionManager,
    private val pushTokenManager: PushTokenManager,
    private val getAllScores: ItemFetcher,
) : BaseViewModel() {

    val drawerItems = MutableLiveData<List<DrawerMenuItem>>()
    val navigationEvents = MutableLiveData<Event<Unit>>()

    init {
        populateDrawerItems()
    }

    /**
     * List order is the order the entries are published in; the SCORES entry must exist here, or
     * updateScoresItem has nothing to replace.
     */
    private fun populateDrawerItems() = drawerItems.apply {
        listOf(
            DrawerMenuItem(PROFILE, R.string.my_profile),
            DrawerMenuItem(APARTMENTS, R.string.my_addresses),
            DrawerMenuItem(SCORES, R.string.my_scores),
            DrawerMenuItem(NOTIFICATIONS, R.string.notifications),
            DrawerMenuItem(QUARIRIA, R.string.post_uo_drawer_title),
            DrawerMenuItem(SUPPORT, R.string.support),
            DrawerMenuItem(EXIT, R.string.exit)
        ).also { value = it }
    }

    private fun navigateToApartments() = navigate(NavigationAction.OpenFragment(AddressesFragment()))

    private fun navigateToNotifications() = navigate(NavigationAction.OpenFragment(NotificationsSelectAddressFragment()))

    private fun navigateToQuariRia() = navigate(NavigationAction.OpenFragment(QuariRiaFragment()))

    private fun navigateToProfile() = navigate(NavigationAction.OpenFragment(ProfileFragment()))

    private fun navigateToScores() = navigate(NavigationAction.OpenFragment(ScoresInfoFragment()))

    private fun navigateToSupport() = navigate(NavigationAction.OpenFragment(PostEdFragment()))

    /**
     * runBlocking holds the calling thread until both steps finish. Joining the token-deletion job
     * first guarantees the push token is gone before the session is closed.
     */
    fun logout() {
        // Blocks until the push token is deleted and the session is closed
        runBlocking(Dispatchers.IO) {
            pushTokenManager.launchDeleteToken().join()
            oauthManager.logout()
        }
        // This runs only after the blocking section has returned, so it always comes last.
        oauthManager.clearFirebaseInstance()
    }

    fun updateScoresItem() {
        launchRequest(false) {
            val allScores: AllScores = getAllScores.fetchItem()
            val drawerItems = drawerItems
            // If drawerItems has no value yet or contains no SCORES entry, the fetched scores are
            // dropped without any update.
            drawerItems.value?.find { it.tag == SCORES }?.let {
                // Only the value field changes: the copy keeps the same tag and title, and
                // replaceItem is given both the old and the new entry.
                drawerItems.replaceItem(it, it.copy(value = allScores.currentScores.formatGrouped()))
            }
        }
    }

    fun onDrawerItemClick(drawerMenuItem: DrawerMenuItem) {
        when (drawerMenuItem.tag) {
            PROFILE -> navigateToProfile()
            APARTMENTS -> navigateToApartments()
            SCORES -> navigateToScores()
            QUARIRIA -> navigateToQuariRia()
            SUPPORT -> navigateToSupport()
            NOTIFICATIONS -> navigateToNotifications()
            // EXIT opens no fragment; it emits a one-shot Event for an observer to handle. Tags
            // not listed fall through to the empty else branch.
            EXIT -> navigationEvents.value = Event(Unit)
            else -> {
            }
        }
    }
}
