package app.ui.util

import android.view.WindowManager
import androidx.fragment.app.Fragment

/** The class's simple name, used as a tag for its dialogs. */
val Any.TAG: String
    get() = this::class.java.simpleName

/** The text as a String; null gives "". */
fun CharSequence?.textOf(): String = this?.toString().orEmpty()

/** Gives the window back the soft-input mode the activity declares. */
fun Fragment.resetSoftInputMode() {
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
}
