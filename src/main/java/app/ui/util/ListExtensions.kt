/*
 * List helpers that each build a new list and leave the receiver unchanged.
 */
package app.ui.util

infix fun <T> List<T>.concatLists(items: List<T>) = buildList(size + items.size) {
    addAll(this@concatLists)
    addAll(items)
}

infix fun <T> List<T>.removeAllOf(item: T) = buildList {
    this@removeAllOf.forEach {
        // Compares by identity, so an equal but distinct object is kept.
        if (it !== item) {
            add(it)
        }
    }
}
/**
 * An index outside 0 until size gives a plain copy.
 */
fun <T> List<T>.setAt(index: Int, item: T) = buildList(size) {
    this@setAt.forEachIndexed { i: Int, it: T ->
        if (i == index) add(item) else add(it)
    }
}

fun <T> List<T>.replaceValue(oldValue: T, newValue: T) = buildList(size) {
    this@replaceValue.forEach {
        if (it == oldValue) add(newValue)
        else add(it)
    }
}

@JvmName("concatListsOf")
fun <T> concatLists(first: List<T>, second: List<T>): List<T> = first concatLists second
