/*
 * Holds shared date and time formatters, current-time getters, parse and format helpers and
 * comparisons as top-level functions, and re-exports part of them through the DateTimeUtils object
 * for callers using object syntax. The formatters are lazy, so each pattern is built on first use
 * and then reused. The current-time getters check e_2.g() on every call and read e_2.h() when it
 * holds. Otherwise they fall back to a now() call or to getDeviceZonedDateTime. Some parsers throw
 * on bad input, while parseLocalDateSafe, parseIsoLocalDate and parseLocalTimeSafe catch the
 * failure and return a fallback.
 */
package app.ui.util

import android.content.Context
import app.download.createMonthYearFormatter
import app.download.getRussianLocale
import com.instacart.library.truetime.e_2
import fb.c_2
import fb.f_2
import fb.g_2
import fb.h_2
import fb.i_2
import fb.l_2
import fb.r_2
import fb.u_2
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A getter, so getRussianLocale() runs on every read; the lazy formatters below read it once, at
 * their first use.
 */
private val russianLocale get() = getRussianLocale()

// Resolved once for the app locale when this file is loaded
private val localeTemporalData = org.threeten.bp.temporal.WeekFields.of(russianLocale)

/**
 * ofPattern without a locale argument takes the default locale at the moment the lazy value is
 * first built.
 */
val dotDateTimeFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm") }
/**
 * dd keeps two digits and MMMM prints the full month name in russianLocale, so day 5 prints as 05
 * followed by the month word.
 */
val longDateTimeFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd MMMM yyyy HH:mm", russianLocale) }
val longDateCommaTimeFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd MMMM yyyy, HH:mm", russianLocale) }
val longDateFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd MMMM yyyy", russianLocale) }
val dayMonthTimeFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd MMMM HH:mm", russianLocale) }
/**
 * Same pattern and locale as dayMonthTimeFormat, held as a separate lazy instance.
 */
val dayMonthTimeFormatAlt: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd MMMM HH:mm", russianLocale) }
val dayMonthFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd MMMM", russianLocale) }
val timeFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("HH:mm") }
val dotDateFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("dd.MM.yyyy") }
val isoDateFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("yyyy-MM-dd") }
val isoDateFormatAlt: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("yyyy-MM-dd") }
private val monthYearFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("MM.yyyy") }
/**
 * Digits apart from the underscore, in fixed widths for four-digit years, so these stamps sort as
 * text in time order.
 */
val compactStampFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss") }
/**
 * xxx prints the offset with a colon, and a zero offset prints as +00:00 rather than Z.
 */
val isoDateTimeOffsetFormat: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx") }

fun getCurrentLocalDate(): g_2 {
    // In this branch e_2.h().time passes through f_2.M, and the zone from r_2.F() decides which
    // calendar day that instant falls on.
    return if (e_2.g()) {
        f_2.M(e_2.h().time)
            .atZone(r_2.F())
            .toLocalDate()
    } else {
        g_2.now()
    }
}

/**
 * Same source choice as getCurrentLocalDate, but the time of day is kept.
 */
fun getCurrentLocalDateTime(): h_2 {
    return if (e_2.g()) {
        f_2.M(e_2.h().time)
            .atZone(r_2.F())
            .toLocalDateTime()
    } else {
        h_2.now()
    }
}

fun getCurrentZonedDateTime(): u_2 {
    return if (e_2.g()) {
        // Here e_2.h() goes through c_2.a instead of f_2.M, and the zone stays in the result.
        u_2.ofInstant(c_2.a(e_2.h()), r_2.F())
    } else {
        // The fallback uses the same r_2.F() zone as the branch above.
        getDeviceZonedDateTime()
    }
}

/**
 * Built from f_2.L() in zone r_2.F(); e_2 is not consulted.
 */
fun getDeviceZonedDateTime(): u_2 = u_2.ofInstant(f_2.L(), r_2.F())

/**
 * Bad input throws; the default formatter requires an offset after the time.
 */
fun String.parseZonedDateTime(formatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME): u_2 {
    return u_2.parse(this, formatter)
}

/**
 * Null, empty and unparsable input all return g_2.now() instead of throwing, so callers cannot tell
 * a bad string from a real result.
 */
fun String?.parseLocalDateSafe(formatter: DateTimeFormatter = dotDateFormat): g_2 {
    if (this.isNullOrEmpty()) return g_2.now()
    return try { g_2.parse(this, formatter) } catch (e: Exception) { g_2.now() }
}

/**
 * Same fallback rules as parseLocalDateSafe, but fixed to the yyyy-MM-dd pattern of
 * isoDateFormatAlt.
 */
fun parseIsoLocalDate(value: String?): g_2 {
    if (value.isNullOrEmpty()) return g_2.now()
    return try { g_2.parse(value, isoDateFormatAlt) } catch (e: Exception) { g_2.now() }
}

/**
 * Text must match HH:mm in full, so a value that also carries seconds fails to parse and falls
 * back to i_2.Q().
 */
fun parseLocalTimeSafe(value: String?): LocalTime {
    if (value.isNullOrEmpty()) return i_2.Q()
    return try { i_2.Z(value, timeFormat) } catch (e: Exception) { i_2.Q() }
}

fun formatLocalized(value: String?, context: Context?, sourceFormatter: DateTimeFormatter): String {
    // A null context or value returns an empty string before any parsing; a non-null value that
    // does not match sourceFormatter throws, unlike the Safe parsers.
    if (context == null || value == null) return ""
    return g_2.parse(value, sourceFormatter).format(createMonthYearFormatter(context))
}

/**
 * Shows only the time when year and dayOfYear match now. Otherwise the "d MMMM" pattern leaves the day
 * unpadded, so the 5th prints as 5.
 */
fun formatRelativeDate(value: h_2?, now: h_2): String {
    if (value == null) return ""
    // Comparing year and dayOfYear ignores the time of day, so 00:05 and 23:50 on the same day
    // both count as today.
    return if (now.year == value.year && now.dayOfYear == value.dayOfYear) {
        value.format(timeFormat)
    } else {
        // The month name follows russianLocale, the default locale of formatWithPattern.
        value.formatWithPattern("d MMMM").orEmpty()
    }
}

fun String?.reformatDate(sourceFormatter: DateTimeFormatter, targetFormatter: DateTimeFormatter = dotDateFormat): String {
    // A null receiver gives an empty string; a non-null string that does not match sourceFormatter
    // throws. With isoDateFormat as source and the default target, yyyy-MM-dd text is rewritten
    // day-first with dots.
    return this?.let { g_2.parse(it, sourceFormatter).format(targetFormatter) }.orEmpty()
}

fun h_2?.formatWithPattern(pattern: String, locale: Locale = russianLocale): String {
    if (this == null) return ""
    // A new DateTimeFormatter is built from pattern on each call.
    return this.format(DateTimeFormatter.ofPattern(pattern, locale)).orEmpty()
}

fun Date.toUtcIsoString(): String {
    val tz = TimeZone.getTimeZone("UTC")
    // A new SimpleDateFormat per call means no instance is shared between calls.
    val fmt = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
    // The zone must be set before format: only then is the literal Z suffix true, otherwise the
    // default zone's clock time would be printed with Z.
    fmt.timeZone = tz
    return fmt.format(this)
}

fun g_2.isOnOrAfter(date: g_2): Boolean {
    // isAfter alone excludes equal dates; the == check lets them count.
    return this.isAfter(date) || this == date
}

fun isTimeOnOrAfter(time1: String?, secondTime_: String): Boolean {
    val t1 = i_2.Y(time1)
    val t2 = i_2.Y(secondTime_)
    // Both strings go through i_2.Y first; equal times count as on-or-after.
    return t1.isAfter(t2) || t1 == t2
}

fun isTimeBefore(time1: String?, secondTime_: String): Boolean {
    val t1 = i_2.Y(time1)
    val t2 = i_2.Y(secondTime_)
    // Strict: equal times return false.
    return t1.isBefore(t2)
}

fun isTimeOnOrBefore(time1: String?, secondTime_: String): Boolean {
    val t1 = i_2.Y(time1)
    val t2 = i_2.Y(secondTime_)
    // Inclusive: equal times return true.
    return t1.isBefore(t2) || t1 == t2
}

/**
 * Inclusive at both ends, so a date equal to start or end returns true; a null date returns false.
 */
fun isDateInRange(date: h_2?, start: h_2, end: h_2): Boolean {
    if (date == null) return false
    return (date == start || date.isAfter(start)) && (date == end || date.isBefore(end))
}

fun minLocalDateTime(): h_2 = h_2.now()

fun minLocalTime(): LocalTime = i_2.Q()

fun secondsToMillis(seconds: Long): Long {
    // toEpochSecond drops any sub-second part before scaling, so seconds = 90 yields the epoch
    // second of l_2.I() plus 90, times 1000.
    return l_2.I().plusSeconds(seconds).toEpochSecond() * 1000L
}

/**
 * The date helpers above, called as DateTimeUtils.name(...), and the formatters under the names the
 * callers use (dtfOnlyDate is dd.MM.yyyy, the dash and year-first ones are yyyy-MM-dd).
 */
object DateTimeUtils {
    @get:JvmName("dotDateFormatProperty") val dotDateFormat: DateTimeFormatter get() = app.ui.util.dotDateFormat
    @get:JvmName("timeFormatProperty") val timeFormat: DateTimeFormatter get() = app.ui.util.timeFormat
    @get:JvmName("longDateFormatProperty") val longDateFormat: DateTimeFormatter get() = app.ui.util.longDateFormat
    /**
     * No rename here, since no function below is named getLongDateTimeFormat.
     */
    val longDateTimeFormat: DateTimeFormatter get() = app.ui.util.longDateTimeFormat
    val dtfOnlyDate: DateTimeFormatter get() = app.ui.util.dotDateFormat
    val dtfOnlyDateDash: DateTimeFormatter get() = isoDateFormat
    val dtfOnlyDateFirstYear: DateTimeFormatter get() = isoDateFormatAlt
    val dtfDayWithFullMonth: DateTimeFormatter get() = dayMonthFormat

    fun getDotDateFormat(): DateTimeFormatter = app.ui.util.dotDateFormat
    fun getDotDateTimeFormat(): DateTimeFormatter = dotDateTimeFormat
    fun getTimeFormat(): DateTimeFormatter = app.ui.util.timeFormat
    fun getLongDateFormat(): DateTimeFormatter = app.ui.util.longDateFormat
    fun getDayMonthTimeFormat(): DateTimeFormatter = dayMonthTimeFormat
    fun getDayMonthTimeFormatAlt(): DateTimeFormatter = dayMonthTimeFormatAlt
    fun dateFormatter(): DateTimeFormatter = app.ui.util.dotDateFormat

    /**
     * Both delegate to getCurrentLocalDateTime, so they follow its e_2 check.
     */
    fun now(): h_2 = getCurrentLocalDateTime()
    fun currentLocalDateTime(): h_2 = getCurrentLocalDateTime()
    fun minLocalDateTime(): h_2 = app.ui.util.minLocalDateTime()
    fun nowTrueZonedDateTime(): u_2 = getCurrentZonedDateTime()
    /**
     * Reads System.currentTimeMillis directly, not e_2; for example, days = 2 adds 172800000 ms.
     */
    fun millisAfterDays(days: Long): Long = System.currentTimeMillis() + java.util.concurrent.TimeUnit.DAYS.toMillis(days)

    /**
     * Calls g_2.parse without a formatter, then pins the result to midnight in the system default
     * zone; bad input throws.
     */
    fun parseLocalDate(value: String): u_2 = g_2.parse(value).atStartOfDay(org.threeten.bp.ZoneId.systemDefault())
    /**
     * Unlike the extension, the formatter has no default here.
     */
    fun parseLocalDateSafe(value: String?, formatter: DateTimeFormatter): g_2 = value.parseLocalDateSafe(formatter)
    fun reformatDate(value: String?, source: DateTimeFormatter, target: DateTimeFormatter): String = value.reformatDate(source, target)
    fun formatLocalized(value: String?, context: Context?, source: DateTimeFormatter): String =
        app.ui.util.formatLocalized(value, context, source)
    fun toUtcIsoString(date: Date): String = date.toUtcIsoString()
    fun isOnOrAfter(date: g_2, other: g_2): Boolean = date.isOnOrAfter(other)
    fun isTimeOnOrAfter(time1: String?, time2: String): Boolean = app.ui.util.isTimeOnOrAfter(time1, time2)
    fun isTimeOnOrBefore(time1: String?, time2: String): Boolean = app.ui.util.isTimeOnOrBefore(time1, time2)
    fun isTimeBefore(time1: String?, time2: String): Boolean = app.ui.util.isTimeBefore(time1, time2)
}
