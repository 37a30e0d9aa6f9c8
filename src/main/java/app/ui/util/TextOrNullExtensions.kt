package app.ui.util

/**
 * The text, or null when nothing but blanks was typed.
 */
fun CharSequence?.toStringOrNull(): String? = this?.toString()?.takeIf { it.isNotBlank() }
