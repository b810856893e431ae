package network;

/**
 * The request callback as the recovery-code screen writes it: failures arrive in onFailure.
 */
public interface RequestCallback extends callback.RequestCallback {
    void onFailure();

    @Override
    default void onFail() {
        onFailure();
    }
}
