/*
 * On grant, opens the PDF picker of the held fragment with the saved request code; if the fragment
 * has already been collected, onGranted does nothing.
 */
package announcement

import permissions.PermissionCallback
import java.lang.ref.WeakReference

/** Weak callback to avoid leaking the Fragment. */
internal class WeakGrantCallback(
        target: CreateAnnouncementFragment,
        private val requestCode: Int
) : PermissionCallback {

    private val target = WeakReference(target)

    override fun onGranted() {
        val f = target.get() ?: return
        f.openPdfPicker(requestCode)
    }
}
