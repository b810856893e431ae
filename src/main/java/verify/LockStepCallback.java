package verify;

/**
 * What a lock fragment reports to its screen. Modes: 1 create, 3 verify. Types: 1 pattern,
 * 2 PIN, 3 fingerprint. On create, onLockResult(1, type) means the first entry was taken and
 * onLockResult(2, type) that the password is stored; on verify, onLockResult(3, type) is a
 * success and onVerifyAttempt(3, type, msg) a failed try.
 */
public interface LockStepCallback {

    void onStepChanged(int step);

    default void onError(int step, int retry, String error) {
    }

    void onShowHint();

    void onLockResult(int result, int type);

    default void onVerifyAttempt(int result, int type, String msg) {
    }
}
