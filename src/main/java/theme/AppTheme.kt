/*
 * Forces the app-wide night mode on or off; this method never selects follow-system.
 */
package theme

import androidx.appcompat.app.AppCompatDelegate

object AppTheme {
    fun setNightMode(enabled: Boolean) {
        AppCompatDelegate.setDefaultNightMode(
            if (enabled) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
