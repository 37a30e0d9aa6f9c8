/*
 * Shorthands for subscribing UI code to LiveData. Fragment variants bind to viewLifecycleOwner, so
 * their observers are removed when the view is destroyed. Activity variants bind to the activity
 * itself, and the rest take an explicit owner. Event streams go through UnhandledContentObserver,
 * EventObserver or UnitEventObserver, while plain streams wrap the lambda in Observer. The
 * receiver-style forms near the end pass straight through to the fragment forms.
 */
package app.ui.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import model.Event
import model.EventObserver
import model.ObservableViewModel
import model.UiState
import model.UnitEvent
import model.UnitEventObserver
import model.UnhandledContentObserver

fun <T, L : LiveData<T>> Fragment.observeInFragment(liveData: L, body: (T) -> Unit) {
    // viewLifecycleOwner throws if read while the fragment has no view, so call this between
    // onCreateView and onDestroyView.
    liveData.observe(viewLifecycleOwner, Observer(body))
}

fun <T, L : LiveData<T>> AppCompatActivity.observeInActivity(liveData: L, body: (T) -> Unit) {
    liveData.observe(this, Observer(body))
}

fun <L : LiveData<UnitEvent>> Fragment.observeSignal(lifecycleOwner: LifecycleOwner, liveData: L, body: () -> Unit) {
    liveData.observe(lifecycleOwner, UnitEventObserver(body))
}

fun <T, L : LiveData<Event<T>>> Fragment.observeEvents(lifecycleOwner: LifecycleOwner, liveData: L, body: (T) -> Unit) {
    liveData.observe(lifecycleOwner, UnhandledContentObserver(body))
}

fun <T, L : LiveData<Event<T>>> Fragment.observeEventsInFragment(liveData: L, body: (T) -> Unit) {
    liveData.observe(viewLifecycleOwner, UnhandledContentObserver(body))
}

fun <T, L : LiveData<Event<T>>> AppCompatActivity.observeEventsInActivity(liveData: L, body: (T) -> Unit) {
    liveData.observe(this, UnhandledContentObserver(body))
}

fun <T, L : LiveData<T>> Fragment.observeNotNull(lifecycleOwner: LifecycleOwner, liveData: LiveData<T>, body: (T) -> Unit) {
    // Null emissions are dropped, so body only ever sees non-null values. For example, posting
    // null then 5 calls body once, with 5.
    val dispatchIfNotNull = Observer<T> { maybeValue ->
        maybeValue?.let(body)
    }
    liveData.observe(lifecycleOwner, dispatchIfNotNull)
}

fun <T, L : LiveData<T>> Fragment.observeNotNullInFragment(liveData: LiveData<T>, body: (T) -> Unit) {
    val dispatchIfNotNull = Observer<T> { maybeValue ->
        maybeValue?.let(body)
    }
    liveData.observe(viewLifecycleOwner, dispatchIfNotNull)
}

fun <T> Fragment.observeDataState(
        dataStateLiveData: ObservableViewModel<T>,
        onData: (T) -> Unit,
        onState: (UiState) -> Unit,
        singleEvent: Boolean = true,
        consumeOnce: Boolean = true /* only used if singleEvent */) {
    // Two subscriptions are made. Data values go straight to onData, and UiState events reach
    // onState through an observer picked by singleEvent. consumeOnce is passed on only to
    // EventObserver.
    dataStateLiveData.liveData.observe(viewLifecycleOwner, Observer(onData))
    dataStateLiveData.eventLiveData.observe(viewLifecycleOwner,
            if (singleEvent) EventObserver(onState, consumeOnce)
            else UnhandledContentObserver(onState))
}

/** Like observeInFragment, for screens that handle null values themselves. */
fun <T> Fragment.observeNullableInFragment(liveData: LiveData<T?>, body: (T?) -> Unit) {
    liveData.observe(viewLifecycleOwner, Observer(body))
}

/** The screens' other forms: `liveData.observeInFragment(this) {}` and `observeInFragment(this, liveData) {}`. */
fun <T> LiveData<T>.observeInFragment(fragment: Fragment, body: (T) -> Unit) = fragment.observeInFragment(this, body)

/**
 * L appears in no parameter, so Kotlin cannot infer it, and the call names both type arguments.
 */
fun <T> LiveData<T>.observeNotNullInFragment(fragment: Fragment, body: (T) -> Unit) =
    fragment.observeNotNullInFragment<T, LiveData<T>>(this, body)

fun <T> LiveData<Event<T>>.observeEventsInFragment(fragment: Fragment, body: (T) -> Unit) =
    fragment.observeEventsInFragment(this, body)

/**
 * The receiver is not used here: the subscription follows the passed fragment's view lifecycle.
 */
fun <T, L : LiveData<T>> Fragment.observeInFragment(fragment: Fragment, liveData: L, body: (T) -> Unit) =
    fragment.observeInFragment(liveData, body)

fun <T, L : LiveData<Event<T>>> Fragment.observeEventsInFragment(fragment: Fragment, liveData: L, body: (T) -> Unit) =
    fragment.observeEventsInFragment(liveData, body)

fun <T> Fragment.observeNotNullInFragment(fragment: Fragment, liveData: LiveData<T>, body: (T) -> Unit) =
    fragment.observeNotNullInFragment<T, LiveData<T>>(liveData, body)

/** On the view's lifecycle, as observeNotNullInFragment. */
fun <T> Fragment.observeNotNull(liveData: LiveData<T>, body: (T) -> Unit) =
    observeNotNullInFragment<T, LiveData<T>>(liveData, body)
