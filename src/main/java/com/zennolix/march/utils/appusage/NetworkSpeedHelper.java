/*
 * Samples the device-wide received and sent byte counters every UPDATE_INTERVAL_MS on the main
 * thread. It reports the larger change per tick to a listener as a ByteFormatter unit suffix and
 * scaled value. start posts the sampler, which reposts itself after each run until stop removes
 * it.
 */
package com.zennolix.march.utils.appusage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;

public class NetworkSpeedHelper {

    public static final int NETWORK_WIFI = 0;
    public static final int NETWORK_MOBILE = 1;

    /**
     * Returns NETWORK_WIFI only for an active Wi-Fi network; any other type, and no active
     * network, give NETWORK_MOBILE.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null) {
            int type = network.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_WIFI;
                default:
                    return NETWORK_MOBILE;
            }
        }

        return NETWORK_MOBILE;
    }

    private static final int UPDATE_INTERVAL_MS = 1000;
    private static final String TAG = "NetworkSpeedHelper";

    public interface NetworkSpeedListener {
        void onSpeedTextChanged(String unit);

        void onSpeedValueChanged(double value);
    }

    private final NetworkSpeedListener listener;

    /**
     * Zero means no sample yet; the first run copies the current counter here, so its change and
     * first report are 0.
     */
    private long lastRxBytes = 0;
    private long lastTxBytes = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {

            // Wifi + Mobile usage
            long rx = TrafficStats.getTotalRxBytes();
            if (lastRxBytes == 0) {
                lastRxBytes = rx;
            }
            long rxDiff = rx - lastRxBytes;
            lastRxBytes = rx;

            long tx = TrafficStats.getTotalTxBytes();
            if (lastTxBytes == 0) {
                lastTxBytes = tx;
            }
            long txDiff = tx - lastTxBytes;
            lastTxBytes = tx;

            if (listener != null) {
                // Reports whichever direction moved more bytes this tick, sent on ties. Example:
                // rx 5000 to 8000 and tx 1000 to 1500 give 3000 against 500, so 3000 received
                // bytes are reported.
                if (rxDiff > txDiff) {
                    listener.onSpeedTextChanged(ByteFormatter.getUnitSuffix(rxDiff));
                    listener.onSpeedValueChanged(ByteFormatter.toUnitValue(rxDiff));
                    Logger.log(TAG, rxDiff);
                } else {
                    listener.onSpeedTextChanged(ByteFormatter.getUnitSuffix(txDiff));
                    listener.onSpeedValueChanged(ByteFormatter.toUnitValue(txDiff));
                    Logger.log(TAG, txDiff);
                }
            }

            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public NetworkSpeedHelper(NetworkSpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Each call posts another copy of the self-reposting runnable; stop removes every pending post
     * of it.
     */
    public void start() {
        handler.post(speedUpdater);
    }

    public void stop() {
        handler.removeCallbacks(speedUpdater);
    }


}
