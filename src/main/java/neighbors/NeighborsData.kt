/*
 * Pairs a nullable neighbor list with an optional placeholder, which defaults to none.
 */
package neighbors

import neighbors2.NeighborItem

data class NeighborsData(
    val neighborItems: MutableList<NeighborItem>?,
    val emptyPlaceHolder: EmptyItem? = null
)
