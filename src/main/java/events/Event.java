package events;

import com.google.firebase.components.Preconditions;

/**
 * An event that carries a payload of the given type.
 *
 * @param <T> the type of the payload that this event carries.
 */
public class Event<T> {

  private final Class<T> type;
  private final T payload;

  public Event(Class<T> type,T payload) {
    this.type = Preconditions.checkNotNull(type);
    this.payload = Preconditions.checkNotNull(payload);
  }

  public T getPayload() {
    return payload;
  }

  public Class<T> getType(){
    return type;
  }

  @Override
  public String toString() {
    // Uses Class.toString, so the type prints as "class java.lang.String" and the like.
    return String.format("Event{type: %s, payload: %s}", type, payload);
  }
}
