package com.zennolix.march.lock.gl;

/**
 * Steps of the unlock animation. The lock activity uses hideLockView / onUnlockSuccess, the
 * overlay onResumeLock / onUnlockRequested; each side overrides its own pair.
 */
public interface ShatterAnimListener {

    /**
     * The animation starts: the lock page may hide its content.
     */
    default void hideLockView() {
    }

    default void onResumeLock() {
    }

    /**
     * The animation ended: the unlocked app may show.
     */
    default void onUnlockSuccess() {
    }

    default void onUnlockRequested() {
    }
}
