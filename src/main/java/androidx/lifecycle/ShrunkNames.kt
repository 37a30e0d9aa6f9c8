// Shrunk names for androidx.lifecycle: e0_2 = MutableLiveData (a class, since Java code uses it),
// o0_2 = ViewModel, p0_2 = ViewModelKt (viewModelScope).
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

open class e0_2<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    /** setValue */
    fun p(value: T) = setValue(value)

    /** getValue */
    fun f(): T? = getValue()

    /** postValue */
    fun n(value: T) = postValue(value)
}

typealias o0_2 = ViewModel

object p0_2 {
    /** viewModelScope */
    fun a(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope
}
