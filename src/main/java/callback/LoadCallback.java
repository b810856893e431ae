package callback;

/**
 * Result of an ad load. The library calls onSuccess or onFailure; a caller may override
 * onFailure or onLoadFailed, both are reached.
 */
public interface LoadCallback {

    void onSuccess();

    default void onFailure() {
        onLoadFailed();
    }

    default void onLoadFailed() {
    }
}
