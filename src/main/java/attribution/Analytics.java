/*
 * Keeps one process-wide wrapper around the Tenjin SDK that connects it and records which ad
 * network brought the install. connectAsync runs connect on ThreadUtil, and connect either sets
 * the SDK up or reconnects it and then asks for attribution. fetchAttribution asks only while the
 * stored attribution is empty or organic, and handleAttribution saves a non-empty ad_network value
 * to LocalSettings. The sdk field is shared by every method and assigned only in init(Context).
 */
package attribution;

import android.content.Context;
import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.tenjin.android.TenjinSDK;

import java.util.Map;

public class Analytics {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile Analytics instance;
    private TenjinSDK sdk;

    private Analytics() {
    }

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    private static void handleAttribution(Map attributionInfo) {
        if (attributionInfo == null) {
            return;
        }
        if (!attributionInfo.containsKey("ad_network")) {
            return;
        }
        String network = (String) attributionInfo.get("ad_network");
        if (TextUtils.isEmpty(network)) {
            return;
        }
        Logger.w("tenjin", "getAttributionInfo:" + network);
        LocalSettings.setInstallAttribution(network);
    }

    private void connect() {
        if (sdk == null) {
            // init already connects, so on this first path no attribution request is made.
            init(AppContext.getContext());
        } else {
            sdk.connect();
            fetchAttribution();
        }
    }

    public void fetchAttribution() {
        // Only ask again while the install is still unattributed or organic.
        String installAttribution = LocalSettings.getInstallAttribution();
        // Empty, or organic in any letter case, falls through; any other stored network ends the
        // request here.
        if (!TextUtils.isEmpty(installAttribution)) {
            if (!installAttribution.equalsIgnoreCase("organic")) {
                return;
            }
        }
        if (sdk == null) {
            init(AppContext.getContext());
        }
        sdk.getAttributionInfo(attributionInfo -> {
            handleAttribution(attributionInfo);
        });
    }

    public TenjinSDK getSdk() {
        return sdk;
    }

    /**
     * Sets Tenjin up on first use; later calls keep the running instance.
     */
    public void init() {
        if (sdk == null) {
            init(AppContext.getContext());
        }
    }

    public void init(Context context) {
        sdk = TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
        sdk.setAppStore(TenjinSDK.AppStoreType.googleplay);
        sdk.connect();
    }

    public void connectAsync() {
        ThreadUtil.execute(() -> connect());
    }
}
