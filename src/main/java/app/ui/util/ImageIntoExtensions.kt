package app.ui.util

import android.widget.ImageView

/**
 * Loads a picture (a local path or a URL) as it is, for full-screen viewing.
 */
fun ImageView.loadImageInto(path: String) = loadImage(input = path)
