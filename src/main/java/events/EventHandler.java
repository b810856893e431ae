package events;

/**
 * Receives the events of one type that it subscribed to on an {@link EventBus}.
 */
public interface EventHandler<T> {
    void handle(Event<T> event);
}
