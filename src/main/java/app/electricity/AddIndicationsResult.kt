/*
 * Holds a result code and its details; only code zero counts as success.
 */
package app.electricity

data class AddIndicationsResult(
    val resultCode: Int,
    val resultDetails: String
) {
    val isSuccess: Boolean = resultCode == 0
}
