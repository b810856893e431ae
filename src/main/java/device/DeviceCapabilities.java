package device;

import android.os.Build;

/**
 * Device quirks the notification code asks about.
 */
public class DeviceCapabilities {

    /**
     * Whether the listener service's callbacks should move to their own looper thread (API 24/25
     * only, see NotificationListener.attachBaseContext). No device here needs it.
     */
    public static boolean shouldUseListenerThread() {
        return false;
    }

    /**
     * DecoratedCustomViewStyle wraps a custom view in the system frame from API 24 on.
     */
    public static boolean isDecoratedStyleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Whether model-specific notification probes apply: the built notification still carries a
     * contentView only below API 24.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    private DeviceCapabilities() {}
}
