/*
 * Shared push constants: the integer type ids that pushByType switches on, string type keys, the
 * PushType enum that canShowPush checks, and two source-retained marker annotations.
 */
package com.zennolix.march.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PushConfig {

    public static final int TYPE_APP_USAGE = 2001;
    public static final int TYPE_NETWORK = 3001;
    public static final int TYPE_NETWORK_SECONDARY = 3002;
    public static final int TYPE_BATTERY = 5001;
    public static final String APP_USAGE = "app_usage";
    public static final String NETWORK_DATA = "network_data";
    public static final String APP_MANAGER = "app_manager";
    public static final String BATTERY_INFO = "battery_info";

    /**
     * SCENE pushes skip the global show-interval check and do not update the global last-push
     * time; TIME and CYCLE pushes are bound by both.
     */
    public static enum PushType {
        PUSH_TYPE_SCENE,
        PUSH_TYPE_TIME,
        PUSH_TYPE_CYCLE,
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConditionTypeId {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConditionKey {
    }
}
