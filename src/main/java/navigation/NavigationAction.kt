package navigation

import androidx.fragment.app.Fragment

/**
 * What a view model asks its screen to do with navigation; BaseFragment.handleUiEvent carries it out.
 */
sealed class NavigationAction {

    /** Opens fragment; removeExisting clears the tab's stack first. */
    data class NavigateAction(
        val fragment: Fragment,
        val addToBackStack: Boolean = true,
        val removeExisting: Boolean = false
    ) : NavigationAction() {
        val clearStack: Boolean get() = removeExisting
    }

    data class Navigate(val fragment: Fragment, val addToBackStack: Boolean = true) : NavigationAction()

    data class OpenFragment(val fragment: Fragment) : NavigationAction()

    data class ShowFragment(val fragment: Fragment) : NavigationAction()

    data class NavigateCommand(val screen: Class<out Fragment>, val addToBackStack: Boolean) : NavigationAction()

    data class ShowScreen(val screen: Fragment) : NavigationAction()

    /** Selects the bottom navigation tab tabIndex. */
    data class NewsRoute(val tabIndex: Int) : NavigationAction()

    /** Goes back. */
    object ShowLoading : NavigationAction()

    /** Clears the tab's stack. */
    object ClearStateAction : NavigationAction()
}
