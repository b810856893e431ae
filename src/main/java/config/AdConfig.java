package config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.zennolix.libs.data.InstallData;

/**
 * Remote-controlled settings of one placement: on/off, its sources in priority order, how long a
 * new install is spared this placement and the least time between two of its shows.
 */
public class AdConfig {
    public boolean enabled = true;
    public List<AdSourceConfig> priorityList = new ArrayList<>();
    public long newUserAvoidSeconds;
    public long showIntervalSeconds;

    /**
     * True while the install is younger than this placement's new-user window.
     */
    public boolean isNewUserWindowActive() {
        if (newUserAvoidSeconds <= 0) {
            return false;
        }
        return System.currentTimeMillis() - InstallData.getInstallTime()
                < TimeUnit.SECONDS.toMillis(newUserAvoidSeconds);
    }

    /**
     * True while the last show of the scene is closer than this placement's interval.
     */
    public boolean isIntervalActive(String scene) {
        if (showIntervalSeconds <= 0) {
            return false;
        }
        return System.currentTimeMillis() - AdConfigProvider.getSceneShowTime(scene)
                < TimeUnit.SECONDS.toMillis(showIntervalSeconds);
    }
}
