/*
 * Places a TextView (first child) and a second view (second child) so the second view sits in the
 * bottom-right padding corner, either beside the text or below it. onMeasure lets the frame
 * measure both children, then uses the text's line count and last-line width to pick one of four
 * sizes, and stores the second view's margin-inclusive size in fields. onLayout runs after that
 * and reads those fields to pin the text to the top-left padding corner and the second view to the
 * bottom-right one.
 */
package ru.telralor.ed.environment.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads

class TextViewContainerFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Second child's measured size plus its margins. onMeasure writes it and onLayout reads it, so
     * it is zero until the first measure pass.
     */
    private var containerWidth = 0
    private var containerHeight = 0

    /**
     * Children are looked up by index once and then cached. Index 0 must hold a TextView and index
     * 1 another view before the first measure, or the lookups fail.
     */
    private val textView: TextView by lazy(LazyThreadSafetyMode.NONE) {
        getChildAt(0) as TextView
    }

    private val containerView: View by lazy(LazyThreadSafetyMode.NONE) {
        getChildAt(1)
    }

    private val viewPartMainLayoutParams: LayoutParams by lazy(LazyThreadSafetyMode.NONE) {
        textView.layoutParams as LayoutParams
    }

    private val viewPartSlaveLayoutParams: LayoutParams by lazy(LazyThreadSafetyMode.NONE) {
        containerView.layoutParams as LayoutParams
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        textView.let {
            it.layout(
                paddingLeft,
                paddingTop,
                paddingLeft + it.width,
                paddingTop + it.height
            )
        }

        containerView.let {
            val l = right - left
            // The box's right edge is the width minus right padding, and its left edge is that
            // minus containerWidth. The box includes the margins, so it can be wider than the view
            // itself.
            val cl = l - containerWidth -
                            paddingRight

            val b = bottom - top
            val cb = b - paddingBottom

            it.layout(
                cl,
                cb - containerHeight,
                l - paddingRight,
                cb
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A zero width spec keeps the frame's own measurement.
        if (width <= 0) return

        //View sizes
        val availableWidth = width - paddingLeft - paddingRight
        var viewPartMainWidth = textView.measuredWidth +
                viewPartMainLayoutParams.leftMargin +
                viewPartMainLayoutParams.rightMargin
        var viewPartMainHeight = textView.measuredHeight +
                viewPartMainLayoutParams.topMargin +
                viewPartMainLayoutParams.bottomMargin

        containerWidth = containerView.measuredWidth +
                viewPartSlaveLayoutParams.leftMargin +
                viewPartSlaveLayoutParams.rightMargin
        containerHeight = containerView.measuredHeight +
                viewPartSlaveLayoutParams.topMargin +
                viewPartSlaveLayoutParams.bottomMargin

        //Text attributes
        val lineCount = textView.lineCount
        val shortLineWidth: Float = when {
            lineCount > 0 ->
                textView.layout.getLineWidth(lineCount - 1)

            else -> 0f
        }

        //Expected sizes
        val w: Int
        val h: Int

        //Desired sizes
        val expectedViewPartMainWidth: Int
        val expectedviewPartMainHeight: Int
        val mainViewAdditionalViewsRequiredSpace = paddingLeft + paddingRight
        val mainViewAdditionalHeightRequiredSpace = paddingTop + paddingBottom

        when {
            lineCount > 1 && shortLineWidth + containerWidth < textView.measuredWidth -> {
                expectedViewPartMainWidth = viewPartMainWidth
                expectedviewPartMainHeight = viewPartMainHeight
            }
            lineCount > 1 && shortLineWidth + containerWidth >= availableWidth -> {
                expectedViewPartMainWidth = viewPartMainWidth
                expectedviewPartMainHeight = viewPartMainHeight + containerHeight
            }
            // This branch also takes text with no lines. It also takes multi-line text whose last
            // line plus the second view falls between the text width and the available width.
            lineCount != 1 || containerWidth + viewPartMainWidth < availableWidth -> {
                expectedViewPartMainWidth = viewPartMainWidth + containerWidth
                expectedviewPartMainHeight = viewPartMainHeight
            }
            else -> {
                expectedViewPartMainWidth = textView.measuredWidth
                expectedviewPartMainHeight = viewPartMainHeight + containerHeight
            }
        }

        w = mainViewAdditionalViewsRequiredSpace + expectedViewPartMainWidth
        h = mainViewAdditionalHeightRequiredSpace + expectedviewPartMainHeight

        setMeasuredDimension(w, h)

        // Measures the children again against the final exact size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
    }
}
