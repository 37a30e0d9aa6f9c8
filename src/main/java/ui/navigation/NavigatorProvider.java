/*
 * Gives access to the BottomNavigationHost that handles tab and screen navigation.
 */
package ui.navigation;

public interface NavigatorProvider {

    BottomNavigationHost getNavigationHost();

}
