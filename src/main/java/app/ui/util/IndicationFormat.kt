package app.ui.util

import java.math.BigDecimal

/** A meter reading as the user typed it: plain digits, no trailing zeros ("12.5", "40"); null gives "". */
fun formatIndication(value: Float?): String =
    value?.let { BigDecimal(it.toString()).stripTrailingZeros().toPlainString() } ?: ""
