/*
 * Maps a payment period to an Outcome that carries its length in months.
 */
package app.payment.electricity

import app.state.Outcome
import ru.telralor.ed.environment.enums.PaymentPeriod

/**
 * MONTH gives Idle rather than Progress(1), and QUARTER gives Progress(3). Since there is no else
 * branch, this when must cover every PaymentPeriod constant.
 */
fun PaymentPeriod.toPeriodType(): Outcome = when (this) {
    PaymentPeriod.MONTH -> Outcome.Idle
    PaymentPeriod.QUARTER -> Outcome.Progress(3)
    PaymentPeriod.HALF_YEAR -> Outcome.Progress(6)
    PaymentPeriod.YEAR -> Outcome.Progress(12)
}
