// Shrunk names for the ThreeTen backport (org.threeten.bp), package `fb`. Types the code declares
// values of are aliases: g_2 = LocalDate, h_2 = LocalDateTime, u_2 = ZonedDateTime. Names the code
// only calls statics on are objects holding those statics: c_2 = DateTimeUtils, f_2 = Instant,
// i_2 = LocalTime, l_2 = OffsetDateTime, q_2 = YearMonth, r_2 = ZoneId, s_2 = ZoneOffset.
package fb

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAccessor
import java.util.Date

typealias g_2 = org.threeten.bp.LocalDate
typealias h_2 = org.threeten.bp.LocalDateTime
typealias u_2 = org.threeten.bp.ZonedDateTime

object c_2 {
    /** toInstant */
    fun a(date: Date): Instant = DateTimeUtils.toInstant(date)
}

object f_2 {
    /** ofEpochMilli */
    fun M(epochMilli: Long): Instant = Instant.ofEpochMilli(epochMilli)

    /** now */
    fun L(): Instant = Instant.now()
}

object i_2 {
    /** now */
    fun Q(): LocalTime = LocalTime.now()

    /** parse */
    fun Y(text: CharSequence?): LocalTime = LocalTime.parse(text)

    fun Z(text: CharSequence?, formatter: DateTimeFormatter): LocalTime = LocalTime.parse(text, formatter)
}

object l_2 {
    /** now */
    fun I(): OffsetDateTime = OffsetDateTime.now()
}

object q_2 {
    /** from */
    fun C(temporal: TemporalAccessor): YearMonth = YearMonth.from(temporal)
}

object r_2 {
    /** systemDefault */
    fun F(): ZoneId = ZoneId.systemDefault()
}

object s_2 {
    /** UTC */
    @JvmField
    val f: ZoneOffset = ZoneOffset.UTC
}
