/*
 * Treats every String entry in the list as a photo row.
 */
package status

internal object PhotoStatusMatcher {

    fun isPhotoPath(item: Any, items: List<Any?>, position: Int): Boolean {
        return item is String
    }
}
