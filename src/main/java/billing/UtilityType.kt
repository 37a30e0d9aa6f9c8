/*
 * Maps the numeric ids 1 and 2 to constants; fromId throws IllegalArgumentException for any other
 * id.
 */
package billing

enum class UtilityType(val id: Int) {
  Electricity(1),
  Water(2);

  companion object {
    fun fromId(id: Int): UtilityType = when (id) {
      1 -> Electricity
      2 -> Water
      else -> throw IllegalArgumentException("Incorrect id")
    }
  }
}
