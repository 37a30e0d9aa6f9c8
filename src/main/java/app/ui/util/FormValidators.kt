package app.ui.util

import android.util.Patterns
import ru.telralor.ed.domain.server_models.response.FormResponse

/**
 * One option per whole hour of the range, "HH:00" as both name and value, e.g. 8..10 gives
 * 08:00, 09:00, 10:00. An empty range gives no options.
 */
fun timeSlots(hours: IntRange): List<FormResponse.Option> =
    hours.map { hour ->
        val time = String.format("%02d:00", hour)
        FormResponse.Option(time, time)
    }

/** A Russian mobile number in full form: +7 then ten digits, e.g. "+79161234567". */
fun String?.isValidPhone(): Boolean =
    this != null && Regex("^\\+7\\d{10}$").matches(this)

object EmailValidator {
    fun validate(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
}
