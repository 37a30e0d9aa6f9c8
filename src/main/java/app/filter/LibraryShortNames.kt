// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.filter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData

internal fun Fragment.f2(transition: Any?) = setEnterTransition(transition)
internal fun Fragment.m2(transition: Any?) = setReturnTransition(transition)
internal fun Fragment.e2(transition: Any?) = setExitTransition(transition)
internal fun Fragment.n2(transition: Any?) = setReenterTransition(transition)
internal fun Fragment.p0(resId: Int): String = getString(resId)
internal fun FragmentTransaction.x(reorderingAllowed: Boolean): FragmentTransaction = setReorderingAllowed(reorderingAllowed)
internal fun FragmentTransaction.c(containerViewId: Int, fragment: Fragment, tag: String?): FragmentTransaction =
    add(containerViewId, fragment, tag)
internal fun FragmentTransaction.t(containerViewId: Int, fragment: Fragment, tag: String?): FragmentTransaction =
    replace(containerViewId, fragment, tag)
internal fun FragmentTransaction.g(name: String?): FragmentTransaction = addToBackStack(name)
internal fun FragmentTransaction.i(): Int = commit()
internal fun FragmentManager.T0() = popBackStack()
internal fun <T> LiveData<T>.f(): T? = value
