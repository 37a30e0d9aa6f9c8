package validation

/**
 * Why a file was refused: how to show it ([type]) and the text to show.
 */
data class ValidationResult(val type: Int, val message: String)
