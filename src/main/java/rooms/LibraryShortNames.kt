// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package rooms

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.transition.Transition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal fun Fragment.f2(transition: Any?) = setEnterTransition(transition)
internal fun Fragment.m2(transition: Any?) = setReturnTransition(transition)
internal fun Transition.b(target: View): Transition = addTarget(target)
internal fun Transition.c0(duration: Long): Transition = setDuration(duration)
internal fun Transition.a(listener: Transition.TransitionListener): Transition = addListener(listener)
internal fun LifecycleCoroutineScope.j(block: suspend CoroutineScope.() -> Unit): Job = launchWhenStarted(block)
