/*
 * Builds the styled text shown in place of empty or unavailable content, chosen by
 * PlaceholderType. Most types append one string resource. NO_ADDRESSES also marks its link phrase
 * with a LinkClickSpan, which uses this builder's colors and context to open a web page when
 * tapped.
 */
package ui.placeholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import app.parcel.ClickableSpanBase
import app.ui.util.ColorUtils
import polls.PlaceholderType
import ru.telralor.ed.R
import ui.navigation.BottomNavigationHost

class PlaceholderMessageBuilder(private val source: BottomNavigationHost?, val context: Context) {

    /**
     * Resolved once at construction; colorNormal and colorPressed are shared by every link span
     * this builder creates.
     */
    private val colorNormal = ColorUtils.getColorCompat(context, R.color.colorDarkPeach)

    private val colorPressed = ColorUtils.getColorCompat(context, R.color.colorDarkPeachPressedTemp)

    /**
     * Creates a new builder on each call, so spans never carry over between calls.
     */
    fun buildPlaceholderText(placeholderType: PlaceholderType): SpannableStringBuilder {
        val text = SpannableStringBuilder()

        when (placeholderType) {
            PlaceholderType.EMPTY_POLLS -> text.append(context.getString(R.string.msg_no_polls))

            PlaceholderType.EMPTY_OSS -> text.append(context.getString(R.string.msg_no_oss))

            PlaceholderType.EMPTY_CLAIMS -> text.append(context.getString(R.string.msg_no_claims))

            PlaceholderType.NO_ADDRESSES -> {
                text.append(context.getString(R.string.polls_no_addresses))
                val placeholderLink = context.getString(R.string.polls_no_addresses_link)

                // Start and end of the first occurrence of the link phrase, with the end
                // exclusive: for text "No addresses, add one" and link "add one", start is 14 and
                // end is 21.
                val placeholderLinkCoordinates = Pair(
                    text.toString().indexOf(placeholderLink),
                    placeholderLink.length + text.toString().indexOf(placeholderLink)
                )

                val spannableText =
                    LinkClickSpan(colorNormal, colorPressed, false, this)

                // Makes the link part of the message clickable
                text.setSpan(
                    spannableText,
                    placeholderLinkCoordinates.first,
                    placeholderLinkCoordinates.second, 0
                )

            }

            PlaceholderType.FORBIDDEN_403 -> text.append(context.getString(R.string.polls_forbidden))
            // Leaves the text empty.
            PlaceholderType.NO_MSG -> Unit
        }

        return text
    }

    class LinkClickSpan(
        colorNormal: Int,
        colorPressed: Int,
        isUnderlineEnabled: Boolean,
        private val owner: PlaceholderMessageBuilder
    ) : ClickableSpanBase(colorNormal, colorPressed, isUnderlineEnabled) {

        /**
         * Reads the context through owner, which is why the span keeps a reference to the builder.
         */
        override fun onClick(view: View) {
            ColorUtils.openUrl(owner.context, "https://www.telralor.ru")
        }
    }

    companion object
}
