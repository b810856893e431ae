package com.zennolix.march.utils;

import com.zennolix.libs.data.LocalSettings;

import java.util.concurrent.TimeUnit;

/**
 * When the rating prompt may show: never after the user went to the store, at most once per
 * mark interval (days, default 7), and only after enough unlocks counted since the last prompt.
 */
public class FiveStarRules {

    public static final FiveStarRules INSTANCE = new FiveStarRules();

    /** Unlocks needed when no mark interval count was configured. */
    public static final int DEFAULT_UNLOCK_COUNT = 3;

    public boolean shouldShow() {
        if (LocalSettings.isFiveStarSubmit()) {
            return false;
        }
        long interval = TimeUnit.DAYS.toMillis(LocalSettings.getMarkIntervalDays(LocalSettings.defaultIntervalDays));
        if (System.currentTimeMillis() - LocalSettings.getLastShowFiveStarTime() < interval) {
            return false;
        }
        return LocalSettings.getCurrentDayUnlockSucCount() >= LocalSettings.getMarkIntervalCount(DEFAULT_UNLOCK_COUNT);
    }
}
