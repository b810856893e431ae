package callback;

/**
 * Result of a request to the app's server (ThemeHttpApi): success() or failure(). Implementers
 * override success and either failure's other name onFail (feedback) or, through
 * network.RequestCallback, onFailure.
 */
public interface RequestCallback {
    void success();

    default void failure() {
        onFail();
    }

    default void onFail() {
    }
}
