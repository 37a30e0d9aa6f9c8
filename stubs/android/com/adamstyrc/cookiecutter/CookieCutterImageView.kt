// Stand-in for the cookie-cutter library's CookieCutterImageView and its shape enum b_2 (= CookieCutterShape): crops the centre square of the image under a round hole, so the app's code runs without that library.
package com.adamstyrc.cookiecutter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

enum class b_2 { HOLE }

class CookieCutterImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    /** m(shape) = setShape. */
    inner class Params {
        internal var shape: b_2? = null

        fun m(shape: b_2) {
            this.shape = shape
            invalidate()
        }
    }

    val params = Params()
    private var bitmap: Bitmap? = null
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 0, 0, 0) }

    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
    }

    /** The centre square of the shown bitmap: the part inside the hole. */
    fun getCroppedBitmap(): Bitmap {
        val source = checkNotNull(bitmap) { "No image to crop" }
        val square = centreSquare(source)
        return Bitmap.createBitmap(source, square.left, square.top, square.width(), square.height())
    }

    private fun centreSquare(b: Bitmap): Rect {
        val side = minOf(b.width, b.height)
        val left = (b.width - side) / 2
        val top = (b.height - side) / 2
        return Rect(left, top, left + side, top + side)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        if (params.shape != b_2.HOLE) return
        // Dims everything but the circle drawn over the part getCroppedBitmap() returns.
        val square = RectF(centreSquare(source))
        imageMatrix.mapRect(square)
        square.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        val overlay = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addCircle(square.centerX(), square.centerY(), square.width() / 2, Path.Direction.CW)
        }
        canvas.drawPath(overlay, overlayPaint)
    }
}
