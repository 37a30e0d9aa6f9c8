/*
 * Holds one electricity charge: optional id, amount and optional user place.
 */
package electricity2

data class ElectricityCharge(
    val id: String?,
    val amount: Float,
    val userPlaceId: Int?
) {
    override fun toString(): String {
        return "ElectricityCharge(id=$id, amount=$amount, userPlaceId=$userPlaceId)"
    }
}
