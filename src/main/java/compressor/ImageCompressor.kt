/*
 * Decodes the file and encodes it as JPEG at quality 90. While a size limit is set and the bytes
 * exceed it, the quality drops by 10 down to 10. Then the bitmap is scaled to 80% and the quality
 * starts again at 90. The last bytes go to the compressor folder in the cache under the source's
 * base name with a .jpeg extension. A file that can't be decoded is returned unchanged.
 */
package compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import compression.Compression
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Re-encodes an image file as JPEG into the cache so that it meets the given constraints.
 */
object ImageCompressor {
    private const val START_QUALITY = 90
    private const val QUALITY_STEP = 10
    private const val MIN_QUALITY = 10
    private const val SCALE_STEP = 0.8f

    fun compress(context: Context, file: File, block: Compression.() -> Unit = {}): File {
        val compression = Compression().apply(block)
        var bitmap = BitmapFactory.decodeFile(file.path) ?: return file
        val maxSize = compression.maxSize
        var quality = START_QUALITY
        var bytes = bitmap.toJpeg(quality)
        // Without a limit, the first encoding at quality 90 is kept. With one, the order is 90,
        // 80, … 10, then a scale step.
        while (maxSize != null && bytes.size > maxSize) {
            if (quality > MIN_QUALITY) {
                quality -= QUALITY_STEP
            } else {
                // The lowest quality is still too big: shrink the picture and start again.
                val width = (bitmap.width * SCALE_STEP).toInt().coerceAtLeast(1)
                val height = (bitmap.height * SCALE_STEP).toInt().coerceAtLeast(1)
                val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
                // createScaledBitmap may return the same bitmap when the size doesn't change, and
                // recycling it then would free the bitmap still in use.
                if (scaled != bitmap) bitmap.recycle()
                bitmap = scaled
                quality = START_QUALITY
            }
            bytes = bitmap.toJpeg(quality)
        }
        bitmap.recycle()
        val dir = File(context.cacheDir, "compressor").apply { mkdirs() }
        return File(dir, file.nameWithoutExtension + ".jpeg").apply { writeBytes(bytes) }
    }

    private fun Bitmap.toJpeg(quality: Int): ByteArray =
        ByteArrayOutputStream().use { out ->
            compress(Bitmap.CompressFormat.JPEG, quality, out)
            out.toByteArray()
        }
}
