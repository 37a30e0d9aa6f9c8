// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.issues

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal fun Fragment.M(): Bundle? = arguments
internal fun Fragment.u0(): View? = view
internal fun Fragment.I(): FragmentActivity? = activity
internal fun Fragment.d2(args: Bundle?) = setArguments(args)
