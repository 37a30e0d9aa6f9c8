/*
 * Runs the suspend block directly and returns whatever it returns.
 */
package app.issues2

public suspend fun <T> SuspendBlockRunner(block: suspend () -> T): T {
    return block.invoke()
}
