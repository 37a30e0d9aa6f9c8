/*
 * Accepts any NeighborItem, whatever the list or position.
 */
package neighbors2

object NeighborItemMatcher {
    fun matches(item: Any?, items: List<*>, position: Int) = item is NeighborItem
}
