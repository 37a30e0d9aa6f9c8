package app.ui.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import livedata.postOrSetValue
import model.Event
import model.SingleLiveEvent

/**
 * A null index maps to -1, so getOrNull returns null instead of throwing.
 */
fun <T, L : List<T>> LiveData<L>.valueAt(liveDataInt: LiveData<Int>): T? =
        value?.getOrNull(liveDataInt.value ?: -1)

/**
 * Re-emits the current value so observers run again; does nothing when the value is null.
 */
fun <T> MutableLiveData<T>.refreshValue() = apply {
    this.value?.let {
        postOrSetValue(it)
    }
}

/** Copies the event into a new one to make it being considered as new. */
fun <T> MutableLiveData<Event<T>>.refreshEvent() = apply {
    this.value?.let {
        postOrSetValue(Event(it.peekContent()))
    }
}

fun <T> SingleLiveEvent<T>.refreshMutableValue() = apply {
    this.value?.let {
        postOrSetValue(it)
    }
}
