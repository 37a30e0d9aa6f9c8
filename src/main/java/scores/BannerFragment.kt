/*
 * Displays a single Banner taken from the fragment arguments. It loads the banner image from its
 * url, showing a loading placeholder first and an error image if loading fails. It also shows the
 * banner name and a scores line, which appears only when the value is positive. newInstance stores
 * the banner in the arguments bundle and onViewCreated reads it back, so the fragment has to be
 * created through newInstance.
 */
package scores

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.image.ImageLoader
import app.scores.Banner
import app.ui.util.createLoadingDrawable
import app.ui.util.setTextOrHide
import ru.telralor.ed.R

class BannerFragment : Fragment() {

    companion object {
        /**
         * The same key is used when storing the banner in newInstance and when reading it in
         * onViewCreated.
         */
        private const val EXTRA_BANNER = "ru.telralor.ed.app.ui.scores.info.BannerFragment.EXTRA_BANNER"

        fun newInstance(banner: Banner) =
            BannerFragment().apply {
                arguments = bundleOf(EXTRA_BANNER to banner)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the arguments hold no banner under this key, for example when the
        // fragment is built with the bare constructor.
        val banner = requireArguments().getParcelable<Banner>(EXTRA_BANNER)!!

        ImageLoader.with(requireView().findViewById<View>(R.id.image))
            .load(banner.url)
            .placeholder(createLoadingDrawable(requireContext()))
            .error(R.drawable.error_image)
            .centerCrop()
            .into(requireView().findViewById<ImageView>(R.id.image))

        requireView().findViewById<TextView>(R.id.tvBannerName).setTextOrHide(banner.name)
        // A null value counts as 0, so null, 0 and negative values all hide the line; for example,
        // 150 shows "scores_mask" filled with "150".
        val hasValue = (banner.value ?: 0) > 0
        requireView().findViewById<TextView>(R.id.tvScoresValue).isVisible = hasValue
        // The text is set only while the line is visible, so a hidden line keeps whatever text it
        // had before.
        if (hasValue) {
            requireView().findViewById<TextView>(R.id.tvScoresValue).text = getString(R.string.scores_mask, banner.value.toString())
        }
    }

}
