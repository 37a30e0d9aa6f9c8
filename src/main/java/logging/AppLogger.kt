/*
 * Forwards each call to Timber, so nothing is logged until plant has added a tree.
 */
package logging

import timber.log.Timber

/**
 * The app's logger: every call goes to the planted Timber trees.
 */
object AppLogger {
    fun plant(tree: Timber.Tree) = Timber.plant(tree)

    fun d(message: String) = Timber.d(message)
    fun debug(message: String) = Timber.d(message)
    fun log(message: String) = Timber.d(message)
    fun logInfo(message: String) = Timber.i(message)
    fun logMessage(message: String) = Timber.i(message)

    /**
     * A null message leaves only the throwable.
     */
    fun error(throwable: Throwable, message: String? = null) = Timber.e(throwable, message)
    fun logError(throwable: Throwable) = Timber.e(throwable)
    fun logException(throwable: Throwable) = Timber.e(throwable)
    fun b(throwable: Throwable) = Timber.e(throwable)
}
