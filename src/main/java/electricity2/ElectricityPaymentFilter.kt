package electricity2

import androidx.annotation.StringRes
import ru.telralor.ed.R

/** The status of an electricity payment, and the history filter by it (ALL: any status). */
enum class ElectricityPaymentFilter(@StringRes val nameResId: Int) {
    ALL(R.string.electricity_payment_status_all),
    PAID(R.string.electricity_payment_status_paid),
    NOT_PAID(R.string.electricity_payment_status_not_paid)
}
