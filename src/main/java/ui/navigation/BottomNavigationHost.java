/*
 * Host for bottom-tab navigation. It selects and switches tabs, moves between fragment screens and
 * a back stack, keeps a BaseFragment router, restores saved state, and shows or hides the bottom
 * bar. DefaultImpls supplies static entry points that fill in default argument values before
 * calling the host's own method.
 */
package ui.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import model.BaseFragment;

public interface BottomNavigationHost {

    void selectTab(int tabId);

    void setRouter(BaseFragment router);

    boolean canNavigateBack();

    void  navigateTo(Class<? extends Fragment> clazz, boolean inMainTask);

    void goBack();

    void popBackStack();

    BaseFragment getRouter();

    void restoreState(Bundle stateBundle);

    void initTab(int index, BottomNavigationView bottomNavigationView, Bundle stateBundle);

    boolean isBottomNavigationVisible();

    void switchTab(int tabId, boolean forceSwitch, boolean reset);

    void clearStack() ;

    void attachNavigation();

    void showBottomNavigation(final boolean showWithAnimation);

    void hideBottomNavigation(boolean animate);

    // Each set bit in the mask marks an argument that takes its default value.
    final class DefaultImpls {
        /**
         * Bit 2 sets forceSwitch to true and bit 4 sets reset to true; tabId has no default. For
         * example, a mask of 6 calls switchTab(tabId, true, true). A non-null superCall always
         * throws.
         */
        public static void switchTab$default(BottomNavigationHost host, int tabId, boolean forceSwitch, boolean reset, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: switchTab");
            } else {
                if ((defaultsMask & 2) != 0) {
                    forceSwitch = true;
                }

                if ((defaultsMask & 4) != 0) {
                    reset = true;
                }

                host.switchTab(tabId, forceSwitch, reset);
            }
        }
        /**
         * Bit 1 makes showWithAnimation false, so a mask of 1 shows the bar without animation. A
         * non-null superCall throws.
         */
        public static void showBottomNavigation$default(BottomNavigationHost host, boolean showWithAnimation, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showBottomNavigation");
            } else {
                if ((defaultsMask & 1) != 0) {
                    showWithAnimation = false;
                }

                host.showBottomNavigation(showWithAnimation);
            }
        }
        /**
         * Bit 1 makes animate false before the call is delegated. A non-null superCall throws.
         */
        public static void hideBottomNavigation$default(BottomNavigationHost host, boolean animate, int defaultsMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hideBottomNavigation");
            } else {
                if ((defaultsMask & 1) != 0) {
                    animate = false;
                }

                host.hideBottomNavigation(animate);
            }
        }
    }
}
