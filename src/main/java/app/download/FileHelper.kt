/*
 * Android helpers for files. They queue downloads through the system DownloadManager, read the
 * names and sizes of content URIs through the ContentResolver, format byte counts, open a file in
 * another app and write a bitmap to the cache directory. The two enqueue methods build the same
 * request but differ in an Authorization header and the destination path. Each returns the
 * DownloadManager id, or -1 when the URL is rejected. getFileName builds on getDataColumn, and
 * getFileSizeMb builds on getFileSize.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.URLUtil
import app.push.ApplicationSettings
import ru.telralor.ed.R
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.text.DecimalFormat

object FileHelper {
    /**
     * Turns %XX escapes into UTF-8 characters and "+" into spaces.
     */
    fun decodeUrl(url: String?): String {
        return URLDecoder.decode(url, "UTF-8")
    }

    fun enqueueDownload(
        url: String,
        mimeType: String,
        fileName: String,
        context: Context,
    ): Long {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        // Only URLs that URLUtil accepts are queued, and otherwise -1 is returned in place of a
        // download id.
        if (URLUtil.isValidUrl(uri.toString())) {
            val request = DownloadManager.Request(uri)
            request.setMimeType(mimeType)
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            request.setTitle(fileName)
            request.setDescription(fileName)
            request.setNotificationVisibility(1) // visible while running and after completion
            val appName = context.getString(R.string.app_name)
            // Saved in the public Downloads folder under a subfolder named after the app, such as
            // Downloads/<app name>/report.pdf.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName + File.separator + fileName)
            return downloadManager.enqueue(request)
        }
        return -1L
    }

    fun enqueueAuthorizedDownload(
        url: String,
        mimeType: String,
        fileName: String,
        context: Context,
        appSettings: ApplicationSettings,
    ): Long {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        if (URLUtil.isValidUrl(uri.toString())) {
            val request = DownloadManager.Request(uri)
            request.setMimeType(mimeType)
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            request.setTitle(fileName)
            request.setDescription(fileName)
            // Sends the session token as a bearer header, so the download is fetched as the
            // signed-in session.
            request.addRequestHeader("Authorization", "Bearer " + appSettings.sessionToken)
            request.setNotificationVisibility(1) // visible while running and after completion
            // Unlike enqueueDownload, the file goes straight into Downloads with no app-named
            // subfolder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            return downloadManager.enqueue(request)
        }
        return -1L
    }


    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @param column The column to read, _data by default.
     * @return The value of the requested column, or null if it could not be read.
     */
    fun getDataColumn(
        context: Context, uri: Uri?, selection: String? = null,
        selectionArgs: Array<String>? = null, column: String = MediaStore.Images.ImageColumns.DATA,
    ): String? {
        // Declared outside the try so that finally can close it whether the query or the read
        // succeeds or fails.
        var cursor: Cursor? = null
        val projection = arrayOf(column)
        try {
            // A null uri throws here and is caught below like any query error, so the method
            // returns null.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider did not return the column, which also ends in null
                // through the catch.
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }

    fun getFileName(context: Context, uri: Uri): String {
        // When the display name can't be read, the current time in milliseconds is used as the
        // name.
        return getDataColumn(context, uri, column = OpenableColumns.DISPLAY_NAME)
            ?: System.currentTimeMillis().toString()
    }

    /**
     * A null uri gives size 0, but a URI whose descriptor can't be opened throws. The descriptor
     * is closed by use after statSize is read.
     */
    fun getFileSize(context: Context, uri: Uri?): Long = if (uri == null) {
        0
    } else {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize }
            ?: throw IllegalArgumentException("Could not read uri: $uri")
    }

    fun getFileSizeMb(context: Context, uri: Uri?): Long {
        val fileSizeInBytes = getFileSize(context, uri)
        // Integer division truncates: 1,572,864 bytes (1.5 MiB) gives 1, and anything under 1 MiB
        // gives 0.
        val fileSizeInMegabytes = fileSizeInBytes / 1024 / 1024
        return fileSizeInMegabytes
    }

    fun formatFileSize(size: Long): String {
        val decimalFormat = DecimalFormat("###.#")
        var unit = " KB"
        var hrSize: Float
        // Sizes of 1024 bytes or less show as "0 KB". Example: 3,145,728 bytes / 1024 = 3072,
        // which is over 1024, so it is divided again to 3 and shown as "3 MB".
        if (size > 1024) {
            hrSize = size / 1024f
            if (hrSize > 1024f) {
                hrSize /= 1024f
                if (hrSize > 1024f) {
                    hrSize /= 1024f
                    unit = " GB"
                } else {
                    unit = " MB"
                }
            }
        } else {
            hrSize = 0.0f
        }

        return decimalFormat.format(hrSize) + unit
    }

    fun openFile(context: Context, contentUri: Uri, mimeType: String) {
        val open = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets this start from a non-Activity context, and the read grant lets the chosen
        // app open the content URI.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        open.setDataAndType(contentUri, mimeType)
        // Shows a chooser so the user picks which app views the file.
        context.startActivity(Intent.createChooser(open, context.getString(R.string.open_file)))
    }

    fun saveBitmapToCache(context: Context, bitmap: Bitmap, filename: String): Uri {
        val file = File(context.cacheDir, filename)
        val out = FileOutputStream(file)
        // Written as JPEG at quality 100 whatever the filename's extension. The stream is closed
        // before recycle frees the bitmap's pixels, so the bitmap must not be used after this
        // call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.close()
        bitmap.recycle()
        return Uri.fromFile(file)
    }
}
