package app.electricity

data class AddElectricityIndicationsResult(
    val resultCode: Int,
    val resultDetails: String
) {
    /**
     * Only resultCode 0 counts as success; the value is fixed at construction.
     */
    val success: Boolean = resultCode == 0
}
