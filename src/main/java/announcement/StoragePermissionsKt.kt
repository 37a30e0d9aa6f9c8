/*
 * Asks for write access to external storage for two actions of CreateAnnouncementFragment: picking
 * a PDF, with request code 1, and picking an image, with request code 2. Each request function
 * opens its picker at once when the permission is already held. Otherwise it calls
 * requestPermissions with its own code. onRequestPermissionsResult then branches on that code. For
 * code 1, the picker's own request code is kept in pendingCallback across the system dialog and is
 * dropped after any result.
 */
package announcement

import android.Manifest
import permissions.PermissionCallback
import permissions.PermissionUtils

private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
)

private val writePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
)

internal fun CreateAnnouncementFragment.onRequestPermissionsResult(
        requestCode: Int,
        grantResults: IntArray
) {
    when (requestCode) {
        // request made by requestStorage
        1 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCallback?.onGranted()
            } else {
                // The rationale is shown only when PermissionUtils reports false for these
                // permissions; a denial where it reports true shows nothing.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(requireActivity(), *storagePermissions)) {
                    showPermissionRationale()
                }
            }
            // Cleared on grant and on denial alike, so a later result cannot fire an old callback.
            pendingCallback = null
        }

        // request made by requestWritePermission
        2 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // Code 2 keeps no callback; the image picker is opened straight on the receiving
                // fragment.
                openImagePicker()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(requireActivity(), *writePermissions)) {
                showPermissionRationale()
            }
        }
    }
}

/**
 * A single file-level slot shared by every fragment instance; a second requestStorage before a
 * result replaces the first callback.
 */
private var pendingCallback: PermissionCallback? = null

internal fun CreateAnnouncementFragment.requestStorage(requestCode: Int) {
    val context = requireActivity()
    val perms = storagePermissions

    if (PermissionUtils.hasSelfPermissions(context, *perms)) {
        openPdfPicker(requestCode)
    } else {
        pendingCallback = WeakGrantCallback(this, requestCode)
        requestPermissions(perms, 1)
    }
}

internal fun CreateAnnouncementFragment.requestWritePermission() {
    val context = requireActivity()
    if (PermissionUtils.hasSelfPermissions(context, *writePermissions)) {
        openImagePicker()
    } else {
        requestPermissions(writePermissions, 2)
    }
}
