package chat.group

import android.view.WindowManager
import androidx.fragment.app.Fragment

/** Keeps the keyboard up while the chat is in front, resizing the screen above it (onPause pans again). */
fun Fragment.setSoftInputAlwaysVisible() {
    activity?.window?.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    )
}
