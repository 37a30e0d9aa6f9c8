// Shrunk names for androidx.browser.customtabs: b_2 = CustomTabsIntent, b_2.a_2 = its Builder.
package q

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

class b_2(private val intent: CustomTabsIntent) {

    /** launchUrl */
    fun a(context: Context, url: Uri) = intent.launchUrl(context, url)

    class a_2 {
        private val builder = CustomTabsIntent.Builder()

        /** setToolbarColor */
        @Suppress("DEPRECATION")
        fun b(color: Int) = apply { builder.setToolbarColor(color) }

        /** build */
        fun a() = b_2(builder.build())
    }
}
