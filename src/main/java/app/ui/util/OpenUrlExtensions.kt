package app.ui.util

import androidx.fragment.app.Fragment

/** Opens [url] outside the app (in the browser or the app that handles it); nothing when detached. */
fun openSearch(fragment: Fragment, url: String?) {
    fragment.activity?.let { ColorUtils.openUrl(it, url) }
}
