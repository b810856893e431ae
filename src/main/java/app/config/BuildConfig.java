package app.config;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.superlock.applock";
    public static final String APP_LABEL = "AppLock";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PROCESS_SUFFIX = ":server";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.0.3";
    public static final boolean LOGGING_ENABLED = false;
}
