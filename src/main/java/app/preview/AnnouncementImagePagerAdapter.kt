/*
 * Shows announcement images as swipeable pages. Each page inflates a layout and loads the image
 * from the URL that buildStaticUrl gives, with center cropping. A click on a page passes that
 * page's image path to the supplied listener. setImages replaces the whole list and notifies the
 * pager, and after that getCount and instantiateItem read the new paths.
 */
package app.preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import app.download.buildStaticUrl
import ru.telralor.ed.R
import views.ViewIds

class AnnouncementImagePagerAdapter(
        private val context: Context,
        private val onImageClickListener: OnImageClickListener,
        private val images: ArrayList<String> = ArrayList(),
        private val inflater: LayoutInflater? = LayoutInflater.from(context)
) : PagerAdapter() {

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int = images.size

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val imagePath = images[position]
        // The layout is inflated without attaching, so the page layout itself is returned, and it
        // is added to the pager explicitly below.
        val layout = inflater?.inflate(R.layout.layout_announcement_image_pager, collection, false) as ViewGroup

        qb.b_2.a(context)
                .load(buildStaticUrl(imagePath))
                .centerCrop()
                .into(layout.findViewById<AppCompatImageView>(ViewIds.announcement_image))

        layout.setOnClickListener { bindImageClick(imagePath, it) }
        collection.addView(layout)
        return layout
    }

    /**
     * Pages are keyed by their layout view, which is the same object that instantiateItem returns
     * and destroyItem removes.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    fun setImages(
            images: List<String>
    ) {
        this.images.clear()
        this.images.addAll(images)
        notifyDataSetChanged()
    }

    private fun bindImageClick(
            imagePath: String,
            view: View
    ) {
        onImageClickListener.onImageClick(imagePath)
    }

    interface OnImageClickListener {

        fun onImageClick(imagePath: String)
    }
}
