/*
 * Wraps a promo code string, which may be null, as its own type.
 */
package app.scores

import kotlin.jvm.JvmInline

@JvmInline
value class PromoCode(val code: String?)
