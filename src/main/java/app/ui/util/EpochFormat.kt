package app.ui.util

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/** Epoch seconds shown in the device's zone with the given format. */
fun Long.formatTimestampEpochSeconds(formatter: DateTimeFormatter): String =
    Instant.ofEpochSecond(this).atZone(ZoneId.systemDefault()).format(formatter)
