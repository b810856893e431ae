package app.time;

/**
 * A source of the current time in epoch milliseconds.
 */
public interface TimeSource {
    long currentTimeMillis();
}
