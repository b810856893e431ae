package tracking;

import com.zennolix.libs.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sums paid impressions per mediation/network for the running process.
 */
public class AdTracker {
    private static final String TAG = "AdTracker";
    private static volatile AdTracker instance;
    private final Map<String, Double> revenueByNetwork = new HashMap<>();
    private int impressions;

    private AdTracker() {
    }

    public static AdTracker getInstance() {
        if (instance == null) {
            synchronized (AdTracker.class) {
                if (instance == null) {
                    instance = new AdTracker();
                }
            }
        }
        return instance;
    }

    public synchronized void onRevenue(AdRevenueData data) {
        if (data == null) {
            return;
        }
        String key = data.mediation + "/" + data.network;
        Double sum = revenueByNetwork.get(key);
        revenueByNetwork.put(key, (sum == null ? 0d : sum) + data.revenue);
        impressions++;
        Logger.info(TAG, "revenue " + data.revenue + " " + key + " " + data.adFormat + " total impressions " + impressions);
    }
}
