/*
 * Callback that receives a chosen PaymentPeriod through its single method, onPeriodSelected.
 */
package app.payments.filter2;

import ru.telralor.ed.environment.enums.PaymentPeriod;

public interface PaymentPeriodListener {
    void onPeriodSelected(PaymentPeriod period);
}
