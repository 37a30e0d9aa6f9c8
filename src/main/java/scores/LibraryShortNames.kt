// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package scores

import androidx.viewpager2.widget.ViewPager2
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

internal fun ScrollingPagerIndicator.d(pager: ViewPager2) = attachToPager(pager)
internal fun ScrollingPagerIndicator.g() = detachFromPager()
internal fun <T> com.bumptech.glide.RequestBuilder<T>.W0(): com.bumptech.glide.RequestBuilder<T> = centerCrop()
