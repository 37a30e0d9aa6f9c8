/*
 * MutableLiveData that relays each setValue at most once. setValue raises the pending flag, one
 * internal observer relays the value to every stored observer, and that relay clears the flag.
 * Observers are dropped when their owner is destroyed.
 */
package model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    private val observers = mutableSetOf<Observer<in T?>>()
    private val internalObserver = Observer<T?> { dispatchToObservers(it) }

    private fun dispatchToObservers(o: T?) {
        if (pending.compareAndSet(true, false)) {
            for (observer in observers) {
                observer.onChanged(o)
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        observers.add(observer)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(observer)
            }
        })
        // The internal observer is attached only for the first owner, and later owners rely on it.
        if (!hasObservers()) {
            super.observe(owner, internalObserver)
        }
    }

    override fun removeObserver(observer: Observer<in T?>) {
        observers.remove(observer)
        super.removeObserver(observer)
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
