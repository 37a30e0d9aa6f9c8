/*
 * Concrete ObservableViewModel that makes the protected mutable LiveData public and lets callers
 * post data.
 */
package model;

import androidx.lifecycle.MutableLiveData;

public final class MutableViewModelLiveData<T> extends ObservableViewModel<T> {
    public final MutableLiveData<T> getMutableData2() {
        return this.getMutableData();
    }

    public final MutableLiveData<Event<UiState>> getMutableEvents2() {
        return this.getMutableEvents();
    }

    /**
     * LiveData.postValue hands the value to the main thread, so this may be called from any
     * thread.
     */
    public final void postValue(T content) {
        this.getMutableData().postValue(content);
    }
}
