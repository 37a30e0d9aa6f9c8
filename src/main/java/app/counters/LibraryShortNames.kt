// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.counters

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator

internal fun DefaultItemAnimator.v(duration: Long) = setChangeDuration(duration)
internal fun DialogFragment.M2(manager: FragmentManager, tag: String?) = showNow(manager, tag)
