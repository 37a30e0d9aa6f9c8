package app.ui.util

/** The text to show for a value that may be missing: empty for null. */
fun String?.toDisplayText(): String = this.orEmpty()
