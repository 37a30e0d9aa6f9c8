/*
 * Compares the running device's SDK_INT with API levels; isLollipop and isMarshmallow are also
 * at-least checks.
 */
package app.download

import android.os.Build

object VersionCheck {
    fun isAtLeastLollipop() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    fun isAtLeastMarshmallow() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    fun isLollipop() = isAtLeastLollipop()
    fun isMarshmallow() = isAtLeastMarshmallow()
}
