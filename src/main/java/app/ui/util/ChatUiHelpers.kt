package app.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import model.Event
import model.UnhandledContentObserver

/** Resource helpers in the forms the chat screens call them. */
fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? = context.getDrawableCompat(drawableRes)

fun dimensionPx(context: Context, @DimenRes dimenRes: Int): Int = context.resources.getDimensionPixelSize(dimenRes)

fun integerRes(context: Context, @IntegerRes integerRes: Int): Int = context.resources.getInteger(integerRes)

fun Context.getDimensionPixelSize(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

fun ImageView.setImageRes(@DrawableRes drawableRes: Int) = setImageResource(drawableRes)

/** Each event's content once, while the fragment's view lives; null events are skipped. */
fun <T> Fragment.observeEvent(liveData: LiveData<out Event<T>?>, body: (T) -> Unit) {
    val observer = UnhandledContentObserver(body)
    liveData.observe(viewLifecycleOwner) { event -> if (event != null) observer.onChanged(event) }
}

/** A person's name as a title: single spaces, each word capitalised ("иван  петров" -> "Иван Петров"). */
fun String.formatName(): String =
    trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ") { word -> word.replaceFirstChar { it.uppercaseChar() } }
