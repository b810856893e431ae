package config;

/**
 * Names shared by the ad library and its callers: placements (scene strings), ad types and the
 * ad unit ids of each network.
 */
public final class AdConstants {

    private AdConstants() {
    }

    /**
     * Ad formats a factory can serve; name()/toString() is the format label in revenue reports.
     */
    public enum AdType {
        BANNER, INSERT, NATIVE
    }

    /**
     * Placements. The library's own scenes map to a default unit in each factory; the app's
     * placements get their units from AdConfigProvider.
     */
    public static final class AdPlacement {
        // App-open ad: OPEN_AD (policy) and OPEN_SCENE (factories) are one placement.
        public static final String OPEN_SCENE = "open_scene";
        public static final String OPEN_AD = OPEN_SCENE;

        public static final String MAIN_SCENE = "main_scene";
        public static final String SECONDARY_SCENE = "secondary_scene";
        public static final String ADMOB_ONLY_SCENE = "admob_only_scene";
        public static final String EXTRA_SCENE = "extra_scene";

        // Native templates
        public static final String CHAT_BACKGROUND = "chat_background";
        public static final String THEME_STORE = "theme_store";
        public static final String CHAT_RINGTONE = "chat_ringtone";
        public static final String SECONDARY = "secondary";
        public static final String TERTIARY = "tertiary";

        // Interstitials
        public static final String SPLASH_INSERT = "splash_insert";
        // The splash gate asks about the same placement LoadSplashAdActivity loads.
        public static final String SPLASH = SPLASH_INSERT;
        public static final String MAIN_SCREEN = "main_screen";
        public static final String MAIN_INSERT = "main_insert";
        public static final String FROM_MAIN = "from_main";
        public static final String LOCK_INSERT = "lock_insert";
        public static final String SETTING = "setting";
        public static final String REPLACE_ICON = "replace_icon";
        public static final String INTRUDER_SELFIE = "intruder_selfie";
        public static final String NOTIFICATION_SETTING = "notification_setting";

        // Natives
        public static final String DEFAULT = "default_native";
        public static final String BATTERY_INFO = "battery_info";
        public static final String APP_USAGE = "app_usage";
        public static final String APP_SWITCH = "app_switch";
        // The unlock result shows one native, in the activity or in the floating view.
        public static final String RESULT_NATIVE = "result_native";
        public static final String LOCK_RESULT_NATIVE = RESULT_NATIVE;
    }

    public static final class Placements {
        public static final String SETTINGS = AdPlacement.SETTING;
    }

    /**
     * AppLovin MAX ad unit ids.
     */
    public static final class AdNetwork {
        public static final String MAIN_UNIT = "max_insert_main";
        public static final String EXTRA_UNIT = "max_native_extra";
    }

    /**
     * AdMob ad unit ids.
     */
    public static final class AdNetworkId {
        public static final String MAIN_UNIT = "admob_insert_main";
        public static final String ADMOB_ONLY_UNIT = "admob_banner_only";
        public static final String EXTRA_UNIT = "admob_native_extra";
    }

    /**
     * AdMob app-open ad unit id.
     */
    public static final class AdOpenNetwork {
        public static final String OPEN_UNIT = "admob_open_main";
    }
}
