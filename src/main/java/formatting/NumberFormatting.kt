package formatting

/** A poll or claim number as shown after its "№"; null when there is no number. */
fun formatNumber(number: Long?): String? = number?.toString()
