package ru.telralor.ed.app.widgets

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.widget.TextView

/** Told which compound drawable of a text field was tapped. */
interface DrawableClickListener {
    enum class Position { LEFT, TOP, RIGHT, BOTTOM }

    fun onDrawableClick(target: Position?)
}

/**
 * Reports taps on the left or right compound drawable; other touches reach the field as usual.
 */
@SuppressLint("ClickableViewAccessibility")
fun TextView.setDrawableClickListener(listener: DrawableClickListener) {
    setOnTouchListener { view, event ->
        if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener false
        val field = view as TextView
        val (left, _, right, _) = field.compoundDrawables
        val position = when {
            right != null && event.x >= field.width - field.paddingRight - right.bounds.width() ->
                DrawableClickListener.Position.RIGHT
            left != null && event.x <= field.paddingLeft + left.bounds.width() ->
                DrawableClickListener.Position.LEFT
            else -> null
        }
        if (position != null) {
            listener.onDrawableClick(position)
            true
        } else false
    }
}
