/*
 * Coroutine context element that receives uncaught coroutine exceptions, maps each one through the
 * view model, and posts the result as an error UI state.
 */
package ru.telralor.ed.app.ui.chat.rooms

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import model.UiState as ViewState

private class RoomExceptionHandler(
    private val model: RoomsViewModel
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        model.postResult(ViewState.Error(model.mapError(exception)))
    }
}
