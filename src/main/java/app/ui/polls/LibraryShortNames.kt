// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.ui.polls

import androidx.lifecycle.MutableLiveData
import org.threeten.bp.LocalDate

internal fun <T> MutableLiveData<T>.p(value: T?) = setValue(value)
internal fun LocalDate.G0(days: Long): LocalDate = plusDays(days)
