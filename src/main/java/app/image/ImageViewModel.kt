/*
 * Exposes where the image is to be loaded from as LiveData set once at construction: a local path
 * is passed through unchanged, and any other path is turned into a URL by buildStaticUrl.
 */
package app.image

import androidx.lifecycle.MutableLiveData
import app.download.buildStaticUrl
import model.BaseViewModel

class ImageViewModel(
    private val imagePath: String,
    private val isLocal: Boolean
) : BaseViewModel() {

    val pathLiveData = MutableLiveData(resolvePath())

    private fun resolvePath(): String {
        return if (isLocal) imagePath else buildStaticUrl(imagePath)
    }
}
