/*
 * Base view model that exposes upload progress as LiveData and resets it to empty when the state
 * turns idle or error, or when a progress-tracked coroutine ends.
 */
package model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.file.UploadingProgress
import livedata.postOrSetValue

abstract class BaseProgressViewModel : BaseViewModel() {

    protected val mutableProgress = MutableLiveData<UploadingProgress>()

    val progress: LiveData<UploadingProgress> = mutableProgress

    /**
     * The reset is queued before the new state is posted.
     */
    override fun handleState(state: UiState) {
        when (state) {
            is UiState.Idle,
            is UiState.Error -> mutableProgress.postOrSetValue(UploadingProgress.empty())
            else -> {}
        }
        postState(state)
    }

    protected fun launchWithProgress(block: suspend () -> Unit) {
        launchMain {
            try {
                block()
            } finally {
                mutableProgress.value = UploadingProgress.empty()
            }
        }
    }

    /** Called from the upload's IO thread, so the progress is posted. */
    protected val progressCallback = { createdProgress: UploadingProgress ->
        mutableProgress.postValue(createdProgress)
    }
}
