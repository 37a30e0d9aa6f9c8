// Shrunk names for androidx.lifecycle: e0_2 = MutableLiveData (a class, since Java code uses it).
package androidx.lifecycle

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
