/*
 * Clickable span that, when tapped, runs the action stored in its pair and ignores the pair's
 * string.
 */
package app.ui.util

import android.view.View

import app.parcel.ClickableSpanBase

class LinkClickableSpan(
    private val pair: Pair<String, () -> Unit>,
    textLinkColor: Int,
    textPressedColor: Int,
    isHideShowVisibility: Boolean
) : ClickableSpanBase(
    textLinkColor,
    textPressedColor,
    isHideShowVisibility
) {
    override fun onClick(hotspot: View) {
        // The tapped view argument is not used.
        pair.second.invoke()
    }
}
