/*
 * Formats an integer with groups of three digits and a chosen separator, so 1234567 becomes "1 234
 * 567" with the default space.
 */
package app.ui.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

fun Int.formatGrouped(separator: Char = ' '): String {
    val symbols = DecimalFormatSymbols.getInstance()
    symbols.groupingSeparator = separator
    val format = DecimalFormat("###,###", symbols)
    return format.format(this)
}
