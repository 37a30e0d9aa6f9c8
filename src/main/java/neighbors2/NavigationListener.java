/*
 * Callbacks fired when navigation enters or leaves a NeighborItem.
 */
package neighbors2;

public interface NavigationListener {
    void onEnter(NeighborItem item);
    void onExit(NeighborItem state);
}
