// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.issues.reject

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal fun <T> MutableLiveData<T>.p(value: T) = setValue(value)
internal fun <T> MutableLiveData<T>.n(value: T) = postValue(value)
internal fun <T> LiveData<T>.f(): T? = value
internal fun Fragment.U1(): FragmentActivity = requireActivity()
