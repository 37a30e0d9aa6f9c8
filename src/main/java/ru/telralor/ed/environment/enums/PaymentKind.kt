/*
 * Two payment kinds, named EPD and ELECTRICITY.
 */
package ru.telralor.ed.environment.enums

enum class PaymentKind {
    EPD, ELECTRICITY
}
