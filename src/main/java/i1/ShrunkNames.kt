// Shrunk names for androidx.transition: c_2 = ChangeBounds, d_2 = ChangeClipBounds, n_2 = Slide,
// o_2 = Transition, q_2 = TransitionManager, s_2 = TransitionSet.
package i1

import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager

typealias c_2 = androidx.transition.ChangeBounds
typealias d_2 = androidx.transition.ChangeClipBounds
typealias n_2 = androidx.transition.Slide
typealias o_2 = Transition
typealias s_2 = androidx.transition.TransitionSet

object q_2 {
    /** beginDelayedTransition */
    fun a(sceneRoot: ViewGroup, transition: Transition?) =
        TransitionManager.beginDelayedTransition(sceneRoot, transition)
}
