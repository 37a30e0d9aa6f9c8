// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package complaints

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal fun BottomSheetBehavior<*>.p0(draggable: Boolean) = setDraggable(draggable)
