package app.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import app.file.LocalFile
import java.io.FileNotFoundException

/**
 * Calculates a sample size to load the bitmap in (rather than load and rescale).
 */
fun BitmapFactory.Options.calculateInSampleSize(reqWidth: Int, reqHeight: Int) {
    val (width, height) = outWidth to outHeight
    // Stays 1 when the image already fits the requested size.
    var inSampleSize = 1

    // Example: a 4000x3000 image with req 1000x750 gives halves 2000x1500; the loop goes 1, 2, 4,
    // then stops, decoding at 1000x750.
    if (height > reqHeight || width > reqWidth) {
        val halfHeight = height / 2
        val halfWidth = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    this.inSampleSize = inSampleSize
}

/**
 * Loads the bitmap resource from the file, downsampling to required size.
 */
fun decodeSampledBitmap(context: Context, file: LocalFile, reqHeight: Int, reqWidth: Int): Bitmap {
    return BitmapFactory.Options().run {
        val parcelDescriptor = context.contentResolver.openFileDescriptor(file.uri, "r")
                ?: error("Cannot obtain file descriptor for ${file.uri}")
        val descriptor = parcelDescriptor.fileDescriptor
        // First decode with inJustDecodeBounds=true to check dimensions.
        inJustDecodeBounds = true
        BitmapFactory.decodeFileDescriptor(descriptor, null, this)

        // Calculate inSampleSize.
        calculateInSampleSize(reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set.
        inJustDecodeBounds = false
        parcelDescriptor.use { BitmapFactory.decodeFileDescriptor(descriptor, null, this) }
                .fixOrientation(context, file)
    }
}

/**
 * Reads EXIF orientation and rotates the bitmap accordingly.
 */
@Throws(FileNotFoundException::class)
fun Bitmap.fixOrientation(context: Context, file: LocalFile): Bitmap {
    // EXIF is read from a second stream opened on the same uri, not from the decoded bitmap.
    val inputStream = context.contentResolver.openInputStream(file.uri)
            ?: throw IllegalArgumentException("Could not open file: ${file.uri}")
    val orientation = inputStream.use { ExifInterface(it) }
            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    val rotation: Float
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            rotation = 90f
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {
            rotation = 180f
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            rotation = 270f
        }
        else -> {
            // Any other orientation, including flips and undefined, returns the same bitmap
            // untouched.
            return this
        }
    }
    return rotate(rotation)
}

/** Rotates the bitmap by a given angle. Returns a new instance. */
fun Bitmap.rotate(degrees: Float, shouldRecycle: Boolean = true): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    // The 90 and 270 cases swap width and height; filter true smooths the resampled pixels.
    val rotated = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    // By default the receiver is recycled, so callers must not use it after this returns.
    if (shouldRecycle) {
        recycle()
    }
    return rotated
}

fun Bitmap.saveBitmap(
        context: Context,
        file: LocalFile,
        format: Bitmap.CompressFormat,
        quality: Int) {
    // Mode "wt" truncates existing content; a null stream throws IllegalStateException, and the
    // bitmap is recycled after saving.
    context.contentResolver.openOutputStream(file.uri, "wt")?.also {
        compress(format, quality, it)
        it.close()
        recycle()
    } ?: error("Could not open the stream for ${file.uri}")
}

/** The same, with every value named as the callers pass them. */
fun saveBitmap(bitmap: Bitmap, destination: LocalFile, format: Bitmap.CompressFormat, quality: Int, context: Context) =
    bitmap.saveBitmap(context, destination, format, quality)
