// Shrunk names for kotlinx.coroutines: f1_2 = Dispatchers (b = IO), e2_2 = JobKt (f = cancelChildren),
// d = launch.
package l9

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import java.util.concurrent.CancellationException

object f1_2 {
    fun b(): CoroutineDispatcher = Dispatchers.IO
}

object e2_2 {
    /** cancelChildren$default: the mask and marker of the default-argument call are unused. */
    @Suppress("UNUSED_PARAMETER")
    fun f(context: CoroutineContext, cause: CancellationException?, mask: Int, marker: Any?) =
        context.cancelChildren(cause)
}

/** launch */
fun CoroutineScope.d(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(context, block = block)
