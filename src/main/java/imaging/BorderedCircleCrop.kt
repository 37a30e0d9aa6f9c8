/*
 * Crops a bitmap to a circle with Glide's TransformationUtils and then strokes a ring of the given
 * width and color onto that same bitmap. The cache key, equals and hashCode all take borderSize
 * and color, so Glide keeps transforms with different rings apart.
 */
package imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation: a circle crop with a ring of borderSize pixels in color drawn over its edge.
 */
class BorderedCircleCrop(private val borderSize: Int, private val color: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val radius = minOf(circle.width, circle.height) / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderSize.toFloat()
            this.color = this@BorderedCircleCrop.color
        }
        // A stroke is centred on its path, so the radius is pulled in by half the border to keep
        // the ring inside the circle: for a 100-pixel crop with borderSize 4, the ring is drawn at
        // radius 48 and covers 46 to 50.
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, radius - borderSize / 2f, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("imaging.BorderedCircleCrop$borderSize$color".toByteArray())
    }

    override fun equals(other: Any?) = other is BorderedCircleCrop && other.borderSize == borderSize && other.color == color

    override fun hashCode() = 31 * borderSize + color
}
