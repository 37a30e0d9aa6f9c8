/*
 * Checks whether a fragment manager holds a fragment with a given tag. It is offered both as an
 * extension and as a plain function under its own JVM name.
 */
package app.ui.util

import androidx.fragment.app.FragmentManager

fun FragmentManager.hasFragment(tag: String?): Boolean = findFragmentByTag(tag) != null

@JvmName("hasFragmentIn")
fun hasFragment(fragmentManager: FragmentManager, tag: String?): Boolean = fragmentManager.hasFragment(tag)
