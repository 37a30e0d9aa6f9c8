// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package issue.rating

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

internal fun Fragment.p0(resId: Int): String = getString(resId)
internal fun Fragment.d2(args: Bundle?) = setArguments(args)
internal fun DialogFragment.z2() = dismiss()
internal fun DialogFragment.N2(manager: FragmentManager, tag: String?) = show(manager, tag)
internal fun <T> MutableLiveData<T>.p(value: T) = setValue(value)
