/*
 * Each function passes its call straight to kotlinx.coroutines with the library's default
 * arguments, so it behaves like the library's own function.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel as cancelContext
import kotlinx.coroutines.launch as launchJob

/** The names the chat code reaches kotlinx.coroutines by. */
typealias CoroutineJob = kotlinx.coroutines.Job
typealias Dispatchers = kotlinx.coroutines.Dispatchers
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

fun CoroutineScope(context: CoroutineContext): CoroutineScope = kotlinx.coroutines.CoroutineScope(context)

/**
 * Starts at once in the scope's own context and returns the job, so the caller can cancel it.
 */
fun CoroutineScope.launch(block: suspend CoroutineScope.() -> Unit): CoroutineJob = launchJob(block = block)

/**
 * Cancels the Job held in this context and its children; a context without a Job is left as it is.
 */
fun CoroutineContext.cancel() = cancelContext()

suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    kotlinx.coroutines.withContext(context, block)
