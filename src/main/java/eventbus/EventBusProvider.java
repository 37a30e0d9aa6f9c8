package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus (EventBus's default instance), under the names its users call.
 */
public final class EventBusProvider {
    public static final EventBus bus = EventBus.getDefault();

    private EventBusProvider() {
    }

    public static EventBus getBus() {
        return bus;
    }

    public static EventBus get() {
        return bus;
    }

    public static EventBus getDefault() {
        return bus;
    }
}
