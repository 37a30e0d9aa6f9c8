/*
 * Pairs a success flag with a message text, both of them required.
 */
package app.scores

data class PromoCodeEnterResult(
    val successful: Boolean,
    val message: String
)
