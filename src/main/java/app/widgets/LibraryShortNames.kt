// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.widgets

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

internal fun Fragment.W1(): Context = requireContext()
internal fun DialogFragment.J2(cancelable: Boolean) = setCancelable(cancelable)
