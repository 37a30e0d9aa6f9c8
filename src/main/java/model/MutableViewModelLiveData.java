package model;

import androidx.lifecycle.e0_2;

/**
 * Exposes the protected mutable holders publicly, letting outside code set data and events.
 */
public final class MutableViewModelLiveData<T> extends ObservableViewModel<T> {
    public final e0_2<T> getMutableData2() {
        return this.getMutableData();
    }

    public final e0_2<Event<UiState>> getMutableEvents2() {
        return this.getMutableEvents();
    }

    public final void postValue(T content) {
        this.getMutableData().n(content);
    }
}
