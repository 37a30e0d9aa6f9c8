// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package model

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar

internal fun Snackbar.v() = dismiss()
internal fun Snackbar.F(): View = view
internal fun Snackbar.T() = show()
internal fun Snackbar.i0(color: Int): Snackbar = setActionTextColor(color)
internal fun Fragment.G0(): Boolean = isAdded
internal fun FragmentManager.e0(tag: String?): Fragment? = findFragmentByTag(tag)
internal fun DialogFragment.N2(manager: FragmentManager, tag: String?) = show(manager, tag)
internal fun DialogFragment.M2(manager: FragmentManager, tag: String?) = showNow(manager, tag)
