// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package address2

import android.view.View
import androidx.transition.Transition
import androidx.transition.TransitionSet

internal fun TransitionSet.n0(transition: Transition): TransitionSet = addTransition(transition)
internal fun TransitionSet.c0(duration: Long): TransitionSet = setDuration(duration)
internal fun TransitionSet.z0(ordering: Int): TransitionSet = setOrdering(ordering)
internal fun Transition.t(target: View, exclude: Boolean): Transition = excludeTarget(target, exclude)
