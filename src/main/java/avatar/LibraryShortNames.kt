// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package avatar

import android.view.View
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

internal fun ListPopupWindow.E(anchor: View?) = setAnchorView(anchor)
internal fun ListPopupWindow.S(width: Int) = setWidth(width)
internal fun ListPopupWindow.H(gravity: Int) = setDropDownGravity(gravity)
internal fun ListPopupWindow.f(offset: Int) = setHorizontalOffset(offset)
internal fun ListPopupWindow.k(offset: Int) = setVerticalOffset(offset)
internal fun ListPopupWindow.L(modal: Boolean) = setModal(modal)
internal fun ListPopupWindow.c() = show()
internal fun DialogFragment.M2(manager: FragmentManager, tag: String?) = showNow(manager, tag)
