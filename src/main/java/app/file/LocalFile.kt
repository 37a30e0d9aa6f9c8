/*
 * Describes a file reached through a content uri, with display name, extension, size and mime type
 * read from the content resolver. fromUri queries the provider for these values. createPhotoFile
 * first makes an empty timestamped JPEG in a cache images folder, exposes it through the file
 * provider, and then reads it back through fromUri. isImage is judged from the extension alone.
 */
package app.file

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import app.ui.util.compactStampFormatter
import app.ui.util.ensureDirectory
import app.ui.util.ensureFile
import app.ui.util.nowTrueDateTime
import kotlinx.parcelize.Parcelize
import model.UniqueItem
import java.io.File

@Parcelize
data class LocalFile(val fullName: String,
                     override val extension: String,
                     val size: Long,
                     val uri: Uri,
                     val mimeType: String
) : UniqueItem(), SelectableViewModel, Parcelable {
    companion object LocalFileFactory {
        fun createPhotoFile(context: Context): LocalFile {
            val externalCacheDir = context.externalCacheDir
            // The external cache is used only when it exists and is mounted; otherwise the
            // internal cache directory is used.
            val storageDir = if (externalCacheDir != null && EnvironmentCompat.getStorageState(externalCacheDir) == "mounted") externalCacheDir else context.cacheDir
            val compactStamp = nowTrueDateTime().format(compactStampFormatter())
            val storagePathName = "images/"

            val photoFolder = File(storageDir, storagePathName).ensureDirectory()
            val photoFile = File(photoFolder,"JPEG_$compactStamp.jpeg").ensureFile()
            val uri = FileProvider.getUriForFile(context,"ru.telralor.ed.fileprovider",photoFile)
            return fromUri(context, uri)
        }

        fun fromUri(context: Context, fileUri: Uri): LocalFile {
            val contentResolver = context.contentResolver
            val fileName: String
            val extension: String
            val size: Long
            // Each failure here throws IllegalStateException through error, and the cursor is
            // closed first wherever it was already open.
            val cursor = contentResolver.query(fileUri,
                arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
                null, null, null) ?: error("Error querying content provider with uri: $fileUri")
            if (cursor.moveToFirst()) {
                val idxDisplayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                fileName = cursor.getString(idxDisplayName)
                // The extension is the text after the last dot; with no dot, lastIndexOf gives -1,
                // so "README" is kept whole as its own extension.
                extension = fileName.substring(fileName.lastIndexOf(".") + 1)
                size = contentResolver.openFileDescriptor(fileUri, "r")?.use { it.statSize }
                    ?: run { cursor.close(); error("Error getting size with this: $fileUri") }
            } else {
                cursor.close()
                error("No records with uri: $fileUri")
            }
            cursor.close()
            val mimeType = contentResolver.getType(fileUri) ?: error("Error getting mime type with this: $fileUri")
            val result = LocalFile(fileName, extension, size, fileUri, mimeType)
            return result
        }

    }

    /**
     * The comparison is case-sensitive, so an extension of "JPG" is not treated as an image.
     */
    override val isImage: Boolean by lazy { extension == "png" || extension == "jpeg" || extension == "jpg" || extension == "bmp" }

    /**
     * Returns a copy whose size is re-read from a file descriptor, and throws if the uri cannot be
     * opened.
     */
    fun withResolvedSize(context: Context): LocalFile =
        copy(size = context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize }
            ?: error("Error getting size with this: $uri"))

}
