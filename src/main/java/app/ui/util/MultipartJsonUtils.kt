/*
 * Wraps a string as a JSON multipart form part, and reads a trailing integer from a
 * slash-separated path.
 */
package app.ui.util

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

fun String.toJsonFormPart(partName: String): MultipartBody.Part {
    return MultipartBody.Part.createFormData(
        partName,
        null,
        RequestBody.create(MediaType.get("application/json"), this)
    )
}

fun String.parseLastPathInt(): Int? {
    val segments = this.split("/")
    if (segments.isEmpty()) return null
    // One trailing slash is skipped, so a/b/42/ yields 42; a non-numeric segment yields null.
    val raw = if (segments.size > 1 && segments.last().isEmpty()) {
        segments[segments.size - 2]
    } else {
        segments.last()
    }
    return raw.toIntOrNull()
}
