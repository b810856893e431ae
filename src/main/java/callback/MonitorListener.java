package callback;

/**
 * Result of a permission watcher (notification access, post permission, usage access, overlay):
 * success once granted, failure when the watcher gives up. Implementers override fail or its other
 * names failure / onTimeout.
 */
public interface MonitorListener {
    void success();

    default void fail() {
    }

    default void failure() {
        fail();
    }

    default void onTimeout() {
        failure();
    }
}
