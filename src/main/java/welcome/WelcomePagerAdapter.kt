/*
 * Shows welcome pages in a ViewPager. When the pager asks for a position, one layout is inflated,
 * filled from that WelcomePage's resources and added to the container. The inflated view is also
 * returned as the page's key, so isViewFromObject matches a view against that return value and
 * destroyItem removes the same object. Without a list argument, the adapter shows seven built-in
 * pages.
 */
package welcome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.ui.util.setTextOrHide
import views.ViewIds
import ru.telralor.ed.R

class WelcomePagerAdapter(
    private val context: Context,
    private val pages: List<WelcomePage> = DEFAULT_PAGES
) : PagerAdapter() {

    /**
     * view is the object that instantiateItem returned, so the cast to View holds.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int = pages.size

    /**
     * position indexes pages directly, so it must be below getCount.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val page = pages[position]

        // Passing false returns the page's own root instead of the container. That root is what
        // gets cast, filled, added and returned as the key.
        val view = (LayoutInflater
            .from(context)
            .inflate(R.layout.layout_welcome_pager, collection, false) as ViewGroup)
            .apply {
                findViewById<ImageView>(ViewIds.ivImage).setImageResource(page.drawable)
                // The caption string is looked up only when an id is present; otherwise null is
                // passed to setTextOrHide.
                findViewById<TextView>(ViewIds.tvUnderImageText).setTextOrHide(
                    page.underImageTitle?.let {
                        context.getString(it)
                    }
                )
                findViewById<TextView>(ViewIds.tvTitle).text = context.getString(page.title)
                findViewById<TextView>(ViewIds.tvText).text = context.getString(page.text)
            }

        // The page must be in the container before it is returned, or the pager has nothing to
        // show for this position.
        collection.addView(view)

        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    /**
     * Only the first default page has an under-image title; the other six pass null.
     */
    companion object {
        private val DEFAULT_PAGES = listOf(
            WelcomePage(
                R.drawable.first_carousel_image,
                R.string.first_under_image_title,
                R.string.first_title,
                R.string.first_text
            ),
            WelcomePage(
                R.drawable.second_carousel_image,
                null,
                R.string.second_title,
                R.string.second_text
            ),
            WelcomePage(
                R.drawable.third_carousel_image,
                null,
                R.string.third_title,
                R.string.third_text
            ),
            WelcomePage(
                R.drawable.fourth_carousel_image,
                null,
                R.string.fourth_title,
                R.string.fourth_text
            ),
            WelcomePage(
                R.drawable.fifth_carousel_image,
                null,
                R.string.fifth_title,
                R.string.fifth_text
            ),
            WelcomePage(
                R.drawable.sixth_carousel_image,
                null,
                R.string.sixth_title,
                R.string.sixth_text
            ),
            WelcomePage(
                R.drawable.seventh_carousel_image,
                null,
                R.string.seventh_title,
                R.string.seventh_text
            )
        )
    }
}
