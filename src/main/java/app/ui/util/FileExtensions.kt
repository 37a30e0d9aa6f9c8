/*
 * Turns LocalFile values into upload parts. A ContentRequestBody wraps the file with an optional
 * progress callback, and the part uses the file's fullName as its filename.
 */
package app.ui.util

import android.content.Context
import android.net.Uri
import app.file.LocalFile
import app.file.UploadingProgress
import app.parcel.ContentRequestBody
import okhttp3.MultipartBody

fun LocalFile.createMultipartPart(
        context: Context,
        partName: String,
        progressListener: ((UploadingProgress) -> Unit)?): MultipartBody.Part {
    val requestBody = ContentRequestBody(context, this, progressListener)
    return MultipartBody.Part.createFormData(partName, fullName, requestBody)
}

/** Constructs LocalFile list from URIs. */
fun List<Uri>.toLocalFiles(context: Context) = map {
    LocalFile.fromUri(context, it)
}
