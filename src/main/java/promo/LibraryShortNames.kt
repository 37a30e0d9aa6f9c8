// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package promo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

internal fun <T> MutableLiveData<T>.p(value: T) = setValue(value)
internal fun <T> LiveData<T>.f(): T? = value
internal fun ZonedDateTime.M(): LocalDate = toLocalDate()
