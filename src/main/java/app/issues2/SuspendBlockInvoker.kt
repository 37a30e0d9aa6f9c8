/*
 * Runs the suspend block in the caller's context and returns its result.
 */
package app.issues2

public suspend fun <T> SuspendBlockInvoker(block: suspend () -> T): T {
    return block.invoke()
}
