package com.zennolix.march.lock.business.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint unlock through the platform fingerprint service. One authentication runs at a time;
 * a new authenticate cancels the previous one.
 */
@SuppressWarnings("deprecation")
public class FingerprintManager {

    private Context context;
    private CancellationSignal cancellationSignal;
    /**
     * Set by the overlay when it stops fingerprint unlock, so a late FingerprintActivity closes.
     */
    private volatile boolean canceled;

    private static class FingerprintManagerHolder {
        static final FingerprintManager instance = new FingerprintManager();
    }

    public static FingerprintManager getInstance() {
        return FingerprintManagerHolder.instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private android.hardware.fingerprint.FingerprintManager getService() {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (android.hardware.fingerprint.FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public boolean isHardwareAvailable() {
        android.hardware.fingerprint.FingerprintManager service = getService();
        try {
            return service != null && service.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public boolean hasEnrolled() {
        android.hardware.fingerprint.FingerprintManager service = getService();
        try {
            return service != null && service.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * The device has a sensor, whether or not a finger is enrolled.
     */
    public boolean isFingerprintAvailable() {
        return isHardwareAvailable();
    }

    /**
     * The fingerprint feature exists on this device (used to show its settings).
     */
    public boolean isEnabled() {
        return isHardwareAvailable();
    }

    public boolean canAuthenticate() {
        return isHardwareAvailable() && hasEnrolled();
    }

    public boolean isAvailable() {
        return canAuthenticate();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @SuppressLint("MissingPermission")
    public void authenticate(final FingerprintCallback callback) {
        android.hardware.fingerprint.FingerprintManager service = getService();
        if (service == null || callback == null) {
            return;
        }
        cancelAuthenticate();
        cancellationSignal = new CancellationSignal();
        try {
            service.authenticate(null, cancellationSignal, 0, callback, null);
        } catch (Exception e) {
            e.printStackTrace();
            cancellationSignal = null;
        }
    }

    public void cancelAuthenticate() {
        if (cancellationSignal != null) {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            cancellationSignal = null;
        }
    }

    public void cancel() {
        cancelAuthenticate();
    }

    private FingerprintManager() {}
}
