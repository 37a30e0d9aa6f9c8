// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.ui.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.target.Target
import com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.chrono.ChronoLocalDate
import org.threeten.bp.chrono.ChronoLocalDateTime
import org.threeten.bp.format.DateTimeFormatter

// Glide
internal fun RequestManager.O(model: Any?): RequestBuilder<Drawable> = load(model)
internal fun <T> RequestBuilder<T>.a0(placeholder: Drawable?): RequestBuilder<T> = placeholder(placeholder)
internal fun <T> RequestBuilder<T>.a(options: BaseRequestOptions<*>): RequestBuilder<T> = apply(options)
internal fun <T> RequestBuilder<T>.m(errorRes: Int): RequestBuilder<T> = error(errorRes)
internal fun RequestBuilder<Drawable>.H0(view: ImageView) = into(view)
internal fun <T, Y : Target<T>> RequestBuilder<T>.E0(target: Y): Y = into(target)

// androidx
internal fun CircularProgressDrawable.l(strokeWidth: Float) = setStrokeWidth(strokeWidth)
internal fun CircularProgressDrawable.f(centerRadius: Float) = setCenterRadius(centerRadius)
internal fun NestedScrollView.L(dx: Int, dy: Int) = smoothScrollBy(dx, dy)
internal fun RecyclerView.h(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)
internal fun RecyclerView.Adapter<*>.o() = notifyDataSetChanged()
internal fun <T> AbsDelegationAdapter<T>.K(items: T) = setItems(items)
internal fun Fragment.N(): FragmentManager = parentFragmentManager
internal fun DialogFragment.N2(manager: FragmentManager, tag: String?) = show(manager, tag)
internal fun DialogFragment.z2() = dismiss()

// threetenbp
internal fun Instant.B(zone: ZoneId): ZonedDateTime = atZone(zone)
internal fun Instant.W(): Long = toEpochMilli()
internal fun ZonedDateTime.M(): LocalDate = toLocalDate()
internal fun ZonedDateTime.N(): LocalDateTime = toLocalDateTime()
internal fun ZonedDateTime.L(): Instant = toInstant()
internal fun LocalDate.T(hour: Int, minute: Int): LocalDateTime = atTime(hour, minute)
internal fun LocalDate.E(formatter: DateTimeFormatter): String = format(formatter)
internal fun LocalDate.I(other: ChronoLocalDate): Boolean = isAfter(other)
internal fun LocalDateTime.C(zone: ZoneId): ZonedDateTime = atZone(zone)
internal fun LocalDateTime.E(formatter: DateTimeFormatter): String = format(formatter)
internal fun LocalDateTime.Z(): Int = year
internal fun LocalDateTime.W(): Int = dayOfYear
internal fun LocalDateTime.H(other: ChronoLocalDateTime<*>): Boolean = isAfter(other)
internal fun LocalDateTime.I(other: ChronoLocalDateTime<*>): Boolean = isBefore(other)
internal fun LocalTime.N(other: LocalTime): Boolean = isAfter(other)
internal fun LocalTime.O(other: LocalTime): Boolean = isBefore(other)
internal fun OffsetDateTime.O(seconds: Long): OffsetDateTime = plusSeconds(seconds)
internal fun OffsetDateTime.Q(): Long = toEpochSecond()
