/*
 * Holds nullable placeholder text plus optional pairs of nullable link strings.
 */
package neighbors

data class EmptyItem(
    val text: String?,
    val links: List<Pair<String?, String?>>?
)
