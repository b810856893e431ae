package verify;

/**
 * Results of a verification on the overlay (pattern, PIN) and on the fingerprint screen. The
 * arguments are (mode 3 verify, type 1 pattern / 2 PIN / 3 fingerprint). A success ends in
 * onLockFinished, a failure in showErrorState.
 */
public interface LockVerifyCallback {

    default void showErrorState(int lockType, int lockPwdType, String msg) {
    }

    default void onLockFinished(int lockType, int lockPwdType) {
    }

    default void onVerifySuccess(int lockType, int lockPwdType) {
        onLockFinished(lockType, lockPwdType);
    }

    /**
     * A verification finished elsewhere (the fingerprint screen) for this view.
     */
    default void onStateChanged(int lockType, int lockPwdType) {
        onVerifySuccess(lockType, lockPwdType);
    }

    default void onSuccess(int lockType, int lockPwdType) {
        onVerifySuccess(lockType, lockPwdType);
    }

    default void onError(int lockType, int lockPwdType, String error) {
        showErrorState(lockType, lockPwdType, error);
    }
}
