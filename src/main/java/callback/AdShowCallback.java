package callback;

/**
 * Events of an ad show. The library reports a failed show as onShowFailed, onFailed or
 * onFailure (by provider); each reaches onAdFailed unless the caller overrides it.
 */
public interface AdShowCallback {

    default void onSuccess() {
    }

    default void onAdClose() {
    }

    default void onAdFailed() {
    }

    default void onShowFailed() {
        onAdFailed();
    }

    default void onFailed() {
        onAdFailed();
    }

    default void onFailure() {
        onAdFailed();
    }
}
