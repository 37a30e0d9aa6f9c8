/*
 * Starts a suspending function at once on the calling thread and routes its outcome to a
 * completion continuation. Each start method passes the completion through probeCoroutineCreated,
 * calls the function, and returns without resuming if the result is COROUTINE_SUSPENDED. Otherwise
 * it resumes with the returned value, or with the exception if the call threw. The WithContext
 * variants bracket the call with e0_2.c and e0_2.a on the completion's context, and the Direct
 * variants skip that. runUndispatched returns its outcome to the caller instead of resuming a
 * completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.e0_2
import kotlinx.coroutines.internal.y_2
import kotlinx.coroutines.internal.z_2
import l9.j2_2
import l9.t0_2

object CoroutineStarter {
    @JvmStatic
    fun <T> startCoroutineWithContext(
        function: (Continuation<T>) -> Any?,
        completion: Continuation<T>
    ) {
        // Every later resume goes to actualCompletion, the continuation returned by
        // probeCoroutineCreated, not to the raw completion.
        val actualCompletion = probeCoroutineCreated(completion)
        var thisContext: CoroutineContext? = null

        val result: Any? = runCatching {
            thisContext = completion.context
            // The value returned here must be handed back to e0_2.a once the call ends.
            val threadState = e0_2.c(thisContext, null)

            val r = try {
                function(actualCompletion)
            } finally {
                // The finally block runs this pairing whether the function returns or throws,
                // before anything reaches the completion.
                e0_2.a(thisContext, threadState)
            }
            r
        }.getOrElse {
            // getOrElse is inline, so this return exits the whole method and the resume below is
            // skipped.
            actualCompletion.resumeWithException(it)
            return
        }

        // If the function returns 42, the completion resumes with 42. If it returns
        // COROUTINE_SUSPENDED, nothing happens here, because the resume comes later from the
        // suspended code.
        if (result === COROUTINE_SUSPENDED) return
        actualCompletion.resume(result as T)
    }

    @JvmStatic
    fun <R, T> startCoroutineWithReceiverAndContext(
        function: (R, Continuation<T>) -> Any?,
        receiver: R,
        completion: Continuation<T>
    ) {
        val actualCompletion = probeCoroutineCreated(completion)
        var thisContext: CoroutineContext? = null

        val result: Any? = runCatching {
            thisContext = completion.context
            val threadState = e0_2.c(thisContext, null)

            val r = try {
                function(receiver, actualCompletion)
            } finally {
                e0_2.a(thisContext, threadState)
            }
            r
        }.getOrElse {
            actualCompletion.resumeWithException(it)
            return
        }

        if (result === COROUTINE_SUSPENDED) return
        actualCompletion.resume(result as T)
    }

    @JvmStatic
    fun <T> startCoroutineDirect(
        function: (Continuation<T>) -> Any?,
        completion: Continuation<T>
    ) {
        val actualCompletion = probeCoroutineCreated(completion)
        val result: Any? = runCatching { function(actualCompletion) }.getOrElse {
            actualCompletion.resumeWithException(it)
            return
        }

        if (result === COROUTINE_SUSPENDED) return
        actualCompletion.resume(result as T)
    }

    @JvmStatic
    fun <R, T> startCoroutineWithReceiverDirect(
        function: (R, Continuation<T>) -> Any?,
        receiver: R,
        completion: Continuation<T>
    ) {
        val actualCompletion = probeCoroutineCreated(completion)
        val result: Any? = runCatching { function(receiver, actualCompletion) }.getOrElse {
            actualCompletion.resumeWithException(it)
            return
        }

        if (result === COROUTINE_SUSPENDED) return
        actualCompletion.resume(result as T)
    }

    @JvmStatic
    fun <T, R> runUndispatched(y_: y_2<T>, o: R, function: (R, Continuation<T>) -> Any?): Any? {
        // A thrown exception is wrapped in l9.e0_2, so it follows the same state path as a normal
        // result.
        var result = runCatching { function(o, y_) }.getOrElse { l9.e0_2(it) }

        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED

        val state = y_.n0(result)
        // When y_.n0 yields j2_2.b, the caller sees suspension just as if the function had
        // suspended.
        if (state === j2_2.b) return COROUTINE_SUSPENDED

        if (state is l9.e0_2) {
            val cause = state.a
            val continuation = y_.c
            // If t0_2.d() is true and y_.c is a CoroutineStackFrame, the value from z_2.a is
            // thrown. Otherwise the stored cause is thrown unchanged.
            throw if (t0_2.d() && continuation is CoroutineStackFrame)
                z_2.a(cause, continuation)
            else cause
        }

        return j2_2.h(state)
    }
}
