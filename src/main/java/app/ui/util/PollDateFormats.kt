package app.ui.util

import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

/** "dd MMMM" in Russian, e.g. the day an OSS passed. */
fun getDayMonthFormat(): DateTimeFormatter = dayMonthFormat

/** "HH:mm", the form the OSS wizard keeps its meeting-material times in. */
val dtfOnlyTime: DateTimeFormatter get() = timeFormat

/** The time of day now, by the synchronised clock when there is one. */
fun nowLocalTime(): LocalTime = getCurrentZonedDateTime().toLocalTime()
