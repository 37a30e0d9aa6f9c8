// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.filter.period

import org.threeten.bp.LocalDate

internal fun LocalDate.T0(month: Int): LocalDate = withMonth(month)
