// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.polls.creation

import androidx.lifecycle.MutableLiveData

internal fun <T> MutableLiveData<T>.p(value: T?) = setValue(value)
