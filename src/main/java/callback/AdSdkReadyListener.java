package callback;

/**
 * Told when both ad SDKs have finished starting; callers that override preload() get it there.
 */
public interface AdSdkReadyListener {

    default void onSdkReady() {
        preload();
    }

    default void preload() {
    }
}
