/*
 * Callable object returning the view model's debounce value for a search string.
 */
package ru.telralor.ed.app.ui.chat.rooms

private class NameDebounceFunction(private val receiver: RoomsViewModel) {
    operator fun invoke(str: String): Long = receiver.getDebounceMillis(str)
}
