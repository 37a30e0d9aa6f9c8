package app.ui.util

/** A street's unom as the search key's code; a missing unom gives 0. */
fun Long?.toAddressCode(): Int = this?.toInt() ?: 0
