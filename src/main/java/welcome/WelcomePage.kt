/*
 * Holds resource ids for one welcome page; only underImageTitle may be null.
 */
package welcome

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class WelcomePage(
    @DrawableRes
    val drawable: Int,
    @StringRes
    val underImageTitle: Int?,
    @StringRes
    val title: Int,
    @StringRes
    val text: Int
)
