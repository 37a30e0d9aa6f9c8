/*
 * Payment period lengths, from one month up to a year.
 */
package ru.telralor.ed.environment.enums

enum class PaymentPeriod {
    MONTH, QUARTER, HALF_YEAR, YEAR
}
