/*
 * Describes a parcelable remote file and lazily derives its extension, image flag, display name
 * and storeId, using fileName before the url when fileName is set.
 */
package app.file

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Locale
import java.util.UUID

@Parcelize
data class RemoteFile(val id: String, val url: String, val smallUrl: String?, val contentType: String?,
                      val fileName: String?) : SelectableViewModel, Parcelable {

    /**
     * A url with no path segment gets a random UUID, so the value can differ between equal
     * instances.
     */
    val lastSegment by lazy { Uri.parse(url).lastPathSegment ?: UUID.randomUUID().toString() }
    override val extension by lazy {
        val string = fileName ?: url
        // With no dot, lastIndexOf gives -1 and the whole string is kept; "Photo.JPG" gives "jpg".
        string.substring(string.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
    }
    override val isImage by lazy { extension.let { it == "png" || it == "jpeg" || it == "jpg" || it == "bmp" } }
    val name by lazy { fileName ?: url.substring(url.lastIndexOf("/") + 1) }

    /** The file's key in the downloads store and its name in the Downloads folder. */
    val storeId: String get() = "${id}_$name"
}
