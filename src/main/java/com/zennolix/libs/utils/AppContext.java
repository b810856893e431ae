package com.zennolix.libs.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The application context for code that has no Context at hand, plus the activity currently in
 * front. LockApplication.attachBaseContext calls init first thing.
 */
public class AppContext {

    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void init(Application app) {
        if (app == null || application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * Before init (e.g. a content provider created ahead of the application) the process's
     * application is looked up from the framework.
     */
    public static Application getApplication() {
        if (application == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    return (Application) app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    public static Context getContext() {
        Application app = getApplication();
        if (app == null) {
            return null;
        }
        Context context = app.getApplicationContext();
        return context != null ? context : app;
    }

    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context getApplicationContext() {
        return getContext();
    }

    public static Context appContext() {
        return getContext();
    }

    /**
     * The activity in front if one is alive, else the application context.
     */
    public static Context currentContext() {
        Activity activity = currentActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return getContext();
    }
}
