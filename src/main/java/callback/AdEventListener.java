package callback;

/**
 * Told on the main thread when an ad of a scene has loaded; callers that override onAdEvent get
 * it there.
 */
public interface AdEventListener {

    default void onSceneReady(String scene) {
        onAdEvent(scene);
    }

    default void onAdEvent(String scene) {
    }
}
