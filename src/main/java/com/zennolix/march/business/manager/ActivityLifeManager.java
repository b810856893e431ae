/*
 * Tracks whether any activity of the app is visible by counting started minus stopped activities,
 * and lets other processes ask through this ContentProvider's call(). register() installs the
 * lifecycle callbacks that keep the static count. isForeground() reads the count directly in the
 * main process and otherwise asks the provider, whose answer comes from the count in the process
 * that hosts it. The provider's query, insert, update, delete and getType do nothing.
 */
package com.zennolix.march.business.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.BuildUtils;
import com.zennolix.libs.utils.log.Logger;

/**
 * activity生命周期回调
 *
 */
public class ActivityLifeManager extends ContentProvider {
    private static String logTag = "ActivityMonitor";

    public static final Uri CONTENT_URI = Uri.parse("content://com.superlock.applock.activitylifecycle.manager");
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped. With two activities started
     * and one since stopped it is 1, which counts as foreground. It is kept only in a process that
     * has called register().
     */
    private static int foregroundCount = 0;
    public static final String METHOD_NAME_KEY = "method_name";
    public static final String IS_FOREGROUND_KEY = "is_foreground";
    public static final String IS_FOREGROUND_RESULT_KEY = "is_foreground_result_key";

    private static ContentResolver getResolver() {
        return AppContext.getContext().getContentResolver();

    }

    /**
     * Activities started before this call were never counted.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.w(logTag, "onCreate:" + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                foregroundCount++;

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                foregroundCount--;

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.w(logTag, "onActivityDestroyed:" + activity.getClass().getSimpleName());
            }
        });

    }

    public static boolean isForeground() {
        if (BuildUtils.isMainProcess()) {
            return foregroundCount > 0;
        }
        // Cross-process read, answered from the count in the provider's own process. A null bundle
        // or a missing result key both yield false.
        Bundle bundle = getResolver().call(ActivityLifeManager.CONTENT_URI,
                ActivityLifeManager.IS_FOREGROUND_KEY, null, null);
        if (bundle == null || !bundle.getBoolean(IS_FOREGROUND_RESULT_KEY, false)) {
            return false;
        }
        return true;
    }

    /**
     * Name used by ScreenStateReceiver: the same as isForeground.
     */
    public static boolean isAppInForeground() {
        return isForeground();
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1,
                        @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s,
                      @Nullable String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        result.putBoolean(IS_FOREGROUND_RESULT_KEY, foregroundCount > 0);

        return result;
    }

}
