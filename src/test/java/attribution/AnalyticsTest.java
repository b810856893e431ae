package attribution;

import static com.zennolix.lib.ads.manager.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.tenjin.android.TenjinSDK;
import com.zennolix.lib.ads.manager.AdTestSupport;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Install attribution as LockApplication starts it: Tenjin's answer is stored; while organic,
 * Adjust's network is asked and counts.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void tenjinAnswersANetwork() {
        TenjinSDK.attributionNetwork = "unityads";
    }

    @After
    public void tearDown() {
        TenjinSDK.attributionNetwork = "";
        Adjust.attributionNetwork = "Organic";
    }

    @Test
    public void tenjinAndAdjustAttribution_areStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle(1); // the app's start asked Tenjin
        assertEquals("unityads", LocalSettings.getInstallAttribution());
        assertTrue(AppUtil.isUserAttributed());
        AdTestSupport.reset(app);
        Adjust.attributionNetwork = "googleads";

        // an organic install still asks Adjust, whose network then counts
        LocalSettings.setInstallAttribution("organic");
        assertFalse(AppUtil.isUserAttributed());
        Adjust.onCreate(new AdjustConfig(app, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION));
        Adjust.onResume();
        assertEquals("googleads", AppUtil.getAttributionSource());
        assertTrue(AppUtil.isUserAttributed());
    }
}
