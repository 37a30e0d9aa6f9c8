package app.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the dialer with the number filled in; the user places the call. */
fun Context.makePhoneCall(phone: String) {
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}
