package model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.e0_2;

/**
 * 持有数据和事件两个 LiveData，对外只暴露只读视图
 * @param <T>
 */
public abstract class ObservableViewModel<T> {

    /**
     * Both holders live as long as the model; public getters return them as read-only LiveData,
     * writers use protected accessors.
     */
    private final e0_2<T> dataLiveData = new e0_2<>();
    private final e0_2<Event<UiState>> eventLiveData = new e0_2<>();

    public final LiveData<T> getLiveData() {
        return this.dataLiveData;
    }

    protected final e0_2<T> getMutableData() {
        return this.dataLiveData;
    }

    public final LiveData<Event<UiState>> getEventLiveData() {
        return this.eventLiveData;
    }

    protected final e0_2<Event<UiState>> getMutableEvents() {
        return this.eventLiveData;
    }
}
