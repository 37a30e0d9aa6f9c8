package permissions

/** Runs what waited for a permission once it is granted. */
interface PermissionCallback {
    fun onGranted()
}
