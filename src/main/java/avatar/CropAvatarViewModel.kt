/*
 * Parses the picked image's uri string once, at construction, and exposes it read-only.
 */
package avatar

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import model.BaseViewModel

/**
 * Holds the picture the user picked for cropping.
 */
class CropAvatarViewModel(imageUri: String?) : BaseViewModel() {

    private val mutableSelectedUri = MutableLiveData<Uri>()
    val selectedUri: LiveData<Uri> = mutableSelectedUri

    init {
        // With a null string the LiveData stays unset, so observers receive no value.
        imageUri?.let { mutableSelectedUri.value = Uri.parse(it) }
    }
}
