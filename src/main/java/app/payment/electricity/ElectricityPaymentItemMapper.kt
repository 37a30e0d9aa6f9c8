/*
 * Wraps a payment status and its selection flag into a list item model.
 */
package app.payment.electricity

import electricity2.ElectricityPaymentFilter as ElectricityPaymentStatus
import electricity2.ElectricityPaymentStatusItem

fun ElectricityPaymentStatus.toPaymentItem(isSelected: Boolean) = ElectricityPaymentStatusItem(this, isSelected)
