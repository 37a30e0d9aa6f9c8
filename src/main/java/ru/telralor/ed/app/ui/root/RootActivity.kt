/*
 * Keeps one back stack per bottom tab as a list of fragment tags, with every screen added to one
 * container and only the current tab's top one shown. Navigation hides that top fragment and adds
 * the new one; going back removes the top and shows the one below; switching tabs hides one tab's
 * top and shows the other's, creating its root screen when its stack is empty. Each change is one
 * transaction committed at once through commit, and the tag lists and counter are saved with the
 * instance state so restored fragments are found again by tag.
 */
package ru.telralor.ed.app.ui.root

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.util.observeEventsInActivity
import app.main.MainSectionFragment
import app.ui.more.MoreFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import model.BaseActivity
import model.BaseFragment
import model.openLink
import navigation.NavigationAction
import news.NewsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import push.ServerNotification
import rooms.RoomsFragment
import ru.telralor.ed.R
import ui.navigation.BottomNavigationHost
import ui.navigation.NavigatorProvider

/**
 * The signed-in shell: the bottom navigation over the app's sections, one screen stack per tab.
 * Tab 1 is the news and tab 3 the chats, as the links and the home tiles select them.
 */
class RootActivity : BaseActivity(R.layout.activity_root), NavigatorProvider, BottomNavigationHost {

    private val viewModel: RootViewModel by viewModel()
    private lateinit var bottomNavigation: BottomNavigationView
    /**
     * Root screen factories, in the same index order as tabItems; a tab's root is created only
     * when that tab is shown with an empty stack.
     */
    private val tabRoots: List<() -> Fragment> = listOf(
        { MainSectionFragment() }, { NewsFragment() }, { MoreFragment() }, { RoomsFragment() }
    )
    private val tabItems = listOf(R.id.tabHome, R.id.tabNews, R.id.tabMore, R.id.tabChats)
    /**
     * Each tab's tags, root first and shown screen last.
     */
    private val stacks = List(tabRoots.size) { mutableListOf<String>() }
    private var currentTab = 0
    /**
     * Numbers every tag across all tabs so tags never repeat: the first screen gets tab0-0, and a
     * news root opened next gets tab1-1.
     */
    private var screenCount = 0
    /**
     * True while commitNow runs; navigateTo checks it to defer nested navigation.
     */
    private var committing = false

    override val activityViewModel get() = viewModel

    override fun getNavigationHost(): BottomNavigationHost = this

    override fun onCreateContent(savedInstanceState: Bundle?) {
        bottomNavigation = findViewById(R.id.bottomNavigation)
        // State is restored before the first switch, so a recreated activity shows its restored
        // top fragment instead of adding a new root.
        restoreState(savedInstanceState)
        initTab(currentTab, bottomNavigation, savedInstanceState)
        // Only view-model navigation to a BaseFragment opens a screen here; other actions are not
        // handled.
        observeEventsInActivity(viewModel.navigationLiveData) { action ->
            ((action as? NavigationAction.NavigateAction)?.fragment as? BaseFragment)?.let(::setRouter)
        }
        // A recreated activity has handled its intent already.
        if (savedInstanceState == null) handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        when (intent?.action) {
            // Setting the selected item runs the item listener, which switches to the chats tab.
            CHAT_NOTIFICATION_ACTION -> selectTab(3)
            PROMO_CODE_ACTION -> viewModel.openPromoCode(intent.getStringExtra(EXTRA_PROMO_CODE))
            // A general push (or the start it passed through) opens its link once the tab's screen is up.
            else -> intent?.getParcelableExtra<ServerNotification>(EXTRA_NOTIFICATION)?.let { push ->
                bottomNavigation.post { getRouter()?.openLink(push.link) }
            }
        }
    }

    /** Back goes down the current tab's stack first, letting the shown screen handle it. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With only a root on the tab the system back runs; otherwise the shown screen gets the
        // first say, and goBack runs only when it does not return true.
        if (!canNavigateBack()) super.onBackPressed()
        else if (getRouter()?.onBackPressed() != true) goBack()
    }

    override fun initTab(index: Int, bottomNavigationView: BottomNavigationView, stateBundle: Bundle?) {
        bottomNavigationView.setOnItemSelectedListener { item ->
            switchTab(tabItems.indexOf(item.itemId), false, false)
            true
        }
        // Tapping the current tab again takes it back to its root.
        bottomNavigationView.setOnItemReselectedListener { clearStack() }
        // Forced so the first tab is set up even though currentTab already equals index.
        switchTab(index, true, false)
    }

    override fun selectTab(tabId: Int) {
        bottomNavigation.selectedItemId = tabItems[tabId]
    }

    override fun switchTab(tabId: Int, forceSwitch: Boolean, reset: Boolean) {
        if (tabId == currentTab && !forceSwitch) return
        val transaction = supportFragmentManager.beginTransaction()
        top(currentTab)?.let { transaction.hide(it) }
        currentTab = tabId
        // Reset removes every screen above the root: a stack tab0-0, tab0-3, tab0-5 loses tab0-3
        // and tab0-5 and keeps tab0-0.
        if (reset) stacks[tabId].drop(1).mapNotNull(::find).forEach { transaction.remove(it) }
        if (reset) stacks[tabId].retainAll(stacks[tabId].take(1))
        val shown = top(tabId)
        if (shown != null) transaction.show(shown) else push(transaction, tabRoots[tabId]())
        commit(transaction)
        updateBottomNavigation()
    }

    override fun setRouter(router: BaseFragment) = navigateTo(router)

    /**
     * The class needs a no-argument constructor; the screen opens on the current tab whatever
     * inMainTask says.
     */
    override fun navigateTo(clazz: Class<out Fragment>, inMainTask: Boolean) =
        navigateTo(clazz.newInstance())

    private fun navigateTo(fragment: Fragment) {
        // A screen opened from another's start, while that one's transaction runs, opens right after it.
        if (committing) {
            // Posting runs it after the running commit has finished and the flag is cleared.
            bottomNavigation.post { navigateTo(fragment) }
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        top(currentTab)?.let { transaction.hide(it) }
        push(transaction, fragment)
        commit(transaction)
    }

    private fun commit(transaction: androidx.fragment.app.FragmentTransaction) {
        committing = true
        // commitNow applies the transaction before returning, so find and top see it at once;
        // finally clears the flag even when the commit throws.
        try { transaction.commitNow() } finally { committing = false }
    }

    private fun push(transaction: androidx.fragment.app.FragmentTransaction, fragment: Fragment) {
        val tag = "tab$currentTab-${screenCount++}"
        stacks[currentTab].add(tag)
        transaction.add(R.id.fragmentContainer, fragment, tag)
    }

    private fun find(tag: String) = supportFragmentManager.findFragmentByTag(tag)

    private fun top(tab: Int) = stacks[tab].lastOrNull()?.let(::find)

    override fun canNavigateBack() = stacks[currentTab].size > 1

    override fun goBack() {
        if (!canNavigateBack()) return
        val transaction = supportFragmentManager.beginTransaction()
        // Removes the top tag and its fragment, then shows the one below.
        find(stacks[currentTab].removeAt(stacks[currentTab].lastIndex))?.let { transaction.remove(it) }
        top(currentTab)?.let { transaction.show(it) }
        commit(transaction)
        updateBottomNavigation()
    }

    /** The screen shown again decides whether the tabs show. */
    private fun updateBottomNavigation() {
        // A top screen that is not a BaseFragment leaves the bar as it is.
        val shown = getRouter() ?: return
        if (shown.isBottomNavigationVisible()) showBottomNavigation(false) else hideBottomNavigation(false)
    }

    override fun popBackStack() = goBack()

    override fun getRouter(): BaseFragment? = top(currentTab) as? BaseFragment

    /** The tab stacks are fragment tags, so the screens the system restores are found again. */
    override fun restoreState(stateBundle: Bundle?) {
        stateBundle ?: return
        // Missing keys read as tab 0, counter 0 and empty stacks.
        currentTab = stateBundle.getInt(KEY_TAB)
        screenCount = stateBundle.getInt(KEY_COUNT)
        stacks.forEachIndexed { tab, stack ->
            stack.clear()
            stack.addAll(stateBundle.getStringArrayList(KEY_STACK + tab).orEmpty())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
        outState.putInt(KEY_COUNT, screenCount)
        // Each tab's stack is saved under its own key, KEY_STACK with the tab index appended.
        stacks.forEachIndexed { tab, stack -> outState.putStringArrayList(KEY_STACK + tab, ArrayList(stack)) }
    }

    override fun isBottomNavigationVisible() = bottomNavigation.visibility == View.VISIBLE

    override fun clearStack() = switchTab(currentTab, true, true)

    override fun attachNavigation() {}

    override fun showBottomNavigation(showWithAnimation: Boolean) {
        bottomNavigation.visibility = View.VISIBLE
    }

    override fun hideBottomNavigation(animate: Boolean) {
        bottomNavigation.visibility = View.GONE
    }

    companion object {
        const val CHAT_NOTIFICATION_ACTION = "ru.telralor.ed.app.ui.root.RootActivity.CHAT_NOTIFICATION_ACTION"
        const val PROMO_CODE_ACTION = "ru.telralor.ed.app.ui.root.RootActivity.PROMO_CODE_ACTION"
        const val EXTRA_PROMO_CODE = "ru.telralor.ed.app.ui.root.RootActivity.EXTRA_PROMO_CODE"
        const val EXTRA_NOTIFICATION = "ru.telralor.ed.app.services.notifications.NotificationHandler"
        private const val KEY_TAB = "ru.telralor.ed.app.ui.root.RootActivity.KEY_TAB"
        private const val KEY_COUNT = "ru.telralor.ed.app.ui.root.RootActivity.KEY_COUNT"
        private const val KEY_STACK = "ru.telralor.ed.app.ui.root.RootActivity.KEY_STACK"
    }
}
