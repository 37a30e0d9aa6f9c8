package livedata

import android.os.Looper
import androidx.lifecycle.MutableLiveData

// setValue is only allowed on the main thread, other threads have to post
fun <T> MutableLiveData<T>.postOrSetValue(value: T) =
    if (isMainThread()) {
        setValue(value)
    } else {
        postValue(value)
    }

fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()
