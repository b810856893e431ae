package events;

import java.util.concurrent.Executor;

/**
 * Lets handlers subscribe to events by type.
 */
public interface EventBus{

  /**
   * @param type specifies the type of Event that we are looking to subscribe to.
   * @param handler a callback for events of that type.
   */
  <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
  <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler);

  <T> void subscribeOn(Class<T> type, Executor executor, EventHandler<? super T> subscriber);
}
