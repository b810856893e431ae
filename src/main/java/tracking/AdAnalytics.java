package tracking;

import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App and ad event log. Events wait in a bounded queue until flush() writes them to the log;
 * revenue is summed in LocalSettings and a
 * "total_ads_revenue_001" event is logged each time the unreported sum reaches 0.01.
 */
public class AdAnalytics {
    private static final String TAG = "AdAnalytics";
    private static final int MAX_PENDING = 200;
    static final double REVENUE_STEP = 0.01d;
    private static volatile AdAnalytics instance;

    private final List<Map.Entry<String, Map<String, String>>> pending = new ArrayList<>();
    private double unreportedRevenue;
    private long sessionStart;

    private AdAnalytics() {
    }

    public static AdAnalytics getInstance() {
        if (instance == null) {
            synchronized (AdAnalytics.class) {
                if (instance == null) {
                    instance = new AdAnalytics();
                }
            }
        }
        return instance;
    }

    public void logEvent(String event) {
        logEvent(event, Collections.<String, String>emptyMap());
    }

    public synchronized void logEvent(String event, Map<String, String> params) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (pending.size() >= MAX_PENDING) {
            pending.remove(0);
        }
        Map<String, String> copy = params == null ? new HashMap<>() : new LinkedHashMap<>(params);
        pending.add(new java.util.AbstractMap.SimpleImmutableEntry<>(event, copy));
        Logger.info(TAG, "event " + event + " " + copy);
    }

    public void logRevenue(AdRevenueData data) {
        if (data == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("value", String.valueOf(data.revenue));
        params.put("network", data.network);
        params.put("ad_format", data.adFormat);
        params.put("ad_unit", data.adUnitId);
        params.put("mediation", data.mediation);
        logEvent("ad_impression_revenue", params);
    }

    /**
     * Adds the impression to the unreported sum. Once the sum reaches one step, one threshold event
     * carries the whole sum and the sum starts again from 0.
     */
    public void reportRevenueEvent(AdRevenueData data) {
        if (data == null || data.revenue <= 0) {
            return;
        }
        double sum;
        synchronized (this) {
            unreportedRevenue += data.revenue;
            sum = unreportedRevenue;
            if (sum < REVENUE_STEP) {
                return;
            }
            unreportedRevenue = 0;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("value", String.valueOf(sum));
        params.put("currency", "USD");
        logEvent("total_ads_revenue_001", params);
    }

    public void addRevenue(double revenue) {
        if (revenue <= 0) {
            return;
        }
        float total = LocalSettings.getTotalAdsRevenue(0f);
        LocalSettings.setTotalAdsRevenue((float) (total + revenue));
    }

    public void onNewInstall() {
        logEvent("app_new_install");
    }

    public void onAppUpdate() {
        logEvent("app_update");
    }

    /**
     * Starts a session: logged with the revenue earned so far.
     */
    public void start() {
        sessionStart = System.currentTimeMillis();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("total_revenue", String.valueOf(LocalSettings.getTotalAdsRevenue(0f)));
        logEvent("session_start", params);
    }

    /**
     * Writes every pending event to the log, in order, and empties the queue.
     */
    public void flush() {
        List<Map.Entry<String, Map<String, String>>> events;
        synchronized (this) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Map.Entry<String, Map<String, String>> e : events) {
            Logger.info(TAG, "flush " + e.getKey() + " " + e.getValue() + " session " + sessionStart);
        }
    }

    synchronized int pendingCount() {
        return pending.size();
    }
}
