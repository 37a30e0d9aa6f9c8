/*
 * Base64 conversion without line breaks; decoding returns null on malformed input instead of
 * throwing.
 */
package app.ui.util

import android.util.Base64

fun String.decodeBase64(): ByteArray? = try {
    Base64.decode(this, Base64.NO_WRAP)
} catch (e: IllegalArgumentException) {
    null
}

fun ByteArray.encodeBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)
