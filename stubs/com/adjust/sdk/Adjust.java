// Stand-in for the Adjust SDK (v4 API), which no registry serves: only the members the app calls.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Attribution arrives with the first session (onResume after onCreate): its network is the
 * setting -Dstub.adjust.network (or {@link #attributionNetwork}), "Organic" when unset.
 * Tracked ad revenue is kept in {@link #SENT_REVENUE}, what the stand-in "sent".
 */
public class Adjust {
    public static volatile String attributionNetwork = System.getProperty("stub.adjust.network", "Organic");
    public static final List<AdjustAdRevenue> SENT_REVENUE = Collections.synchronizedList(new ArrayList<>());
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static boolean resumed;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        attribution = null;
    }

    public static void onResume() {
        OnAttributionChangedListener listener = null;
        AdjustAttribution result = null;
        synchronized (Adjust.class) {
            resumed = true;
            if (config != null && attribution == null) {
                attribution = new AdjustAttribution();
                attribution.network = attributionNetwork;
                result = attribution;
                listener = config.attributionListener;
            }
        }
        if (listener != null) {
            listener.onAttributionChanged(result);
        }
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        if (adRevenue != null) {
            SENT_REVENUE.add(adRevenue);
        }
    }
}
