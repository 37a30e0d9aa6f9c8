/*
 * Holds one LiveData for data and one for UiState events wrapped in Event, so each event can be
 * consumed once. Public getters return them typed as read-only LiveData, while subclasses get
 * mutable access through the protected getters.
 */
package model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * 持有数据和事件两个 LiveData，对外只暴露只读视图
 * @param <T>
 */
public abstract class ObservableViewModel<T> {

    private final MutableLiveData<T> dataLiveData = new MutableLiveData<>();
    private final MutableLiveData<Event<UiState>> eventLiveData = new MutableLiveData<>();

    public final LiveData<T> getLiveData() {
        return this.dataLiveData;
    }

    protected final MutableLiveData<T> getMutableData() {
        return this.dataLiveData;
    }

    public final LiveData<Event<UiState>> getEventLiveData() {
        return this.eventLiveData;
    }

    protected final MutableLiveData<Event<UiState>> getMutableEvents() {
        return this.eventLiveData;
    }
}
