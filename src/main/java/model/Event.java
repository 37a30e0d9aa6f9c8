/*
 * Wraps a value so getContentIfNotHandled hands it out once, while peekContent reads it any number
 * of times.
 */
package model;

/**
 * 只会被消费一次的事件包装
 */
public class Event<T> {

    private final T content;
    private boolean handled;

    public final T peekContent() {
        return this.content;
    }

    /**
     * The first call sets handled and returns the content; later calls, or any call after
     * markHandled, return null.
     */
    public final T getContentIfNotHandled() {
        if (this.handled) {
            return null;
        } else {
            this.handled = true;
            return this.content;
        }
    }

    public final boolean isHandled() {
        return this.handled;
    }

    public final void markHandled() {
        this.handled = true;
    }

    public Event(T content) {
        this.content = content;
    }
}
