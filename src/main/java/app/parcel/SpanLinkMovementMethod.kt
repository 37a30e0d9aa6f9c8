/*
 * Remembers which ClickableSpanBase a touch went down on, marks it pressed and selects its text.
 * LinkMovementMethod handles the release only if the finger is still on that same span. Moving off
 * the span clears the pressed state and the selection, so the later up event has no effect. Every
 * event is reported as consumed.
 */
package app.parcel

import android.text.Layout
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class SpanLinkMovementMethod : LinkMovementMethod() {
	private var pressedSpan: ClickableSpanBase? = null

	private fun findTouchedSpan(
		view: TextView,
		spannable: Spannable,
		event: MotionEvent,
	): ClickableSpanBase? {
		// Converts the touch point to layout coordinates by subtracting padding and adding scroll,
		// then maps it to a line and a character offset.
		val x = event.x.toInt() - view.totalPaddingLeft + view.scrollX
		val y = event.y.toInt() - view.totalPaddingTop + view.scrollY

		val layout: Layout = view.layout
		val line = layout.getLineForVertical(y)
		val off = layout.getOffsetForHorizontal(line, x.toFloat())
		val spans = spannable.getSpans(off, off, ClickableSpanBase::class.java)

		// Only the first span found at the offset is considered.
		return if (spans.any() && isOffsetInSpan(off, spannable, spans[0])) spans[0] else null
	}

	private fun isOffsetInSpan(offset: Int, spannable: Spannable, span: Any) =
		offset >= spannable.getSpanStart(span) && offset <= spannable.getSpanEnd(span)

	override fun onTouchEvent(
		textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
		when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				pressedSpan = findTouchedSpan(
					view = textView,
					spannable = spannable,
					event = event)
				if (pressedSpan != null) {
					pressedSpan!!.isPressed = true
					Selection.setSelection(
						spannable,
						spannable.getSpanStart(pressedSpan),
						spannable.getSpanEnd(pressedSpan))
				}
			}
			MotionEvent.ACTION_MOVE -> {
				val touchedSpan = findTouchedSpan(
					view = textView,
					spannable = spannable,
					event = event)
				// The identity check means that leaving the pressed span, even onto another span,
				// cancels the press.
				if (pressedSpan != null && touchedSpan !== pressedSpan) {
					pressedSpan!!.isPressed = false
					pressedSpan = null
					Selection.removeSelection(spannable)
				}
			}
			else -> {
				if (pressedSpan != null) {
					pressedSpan!!.isPressed = false
					super.onTouchEvent(textView, spannable, event)
				}

				pressedSpan = null
				Selection.removeSelection(spannable)
			}
		}

		return true
	}
}
