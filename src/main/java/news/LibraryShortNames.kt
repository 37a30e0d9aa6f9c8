// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package news

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.u(): CoroutineContext = coroutineContext
