package com.zennolix.march.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zennolix.march.business.manager.ActivityLifeManager;
import com.zennolix.march.common.base.ActivityStack;

/**
 * Feeds ActivityStack with every activity of this process and starts the foreground count of
 * ActivityLifeManager. Made once by LockApplication in the main process.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public AppLifecycleHandler(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ActivityLifeManager.register(application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        ActivityStack.removeActivity(activity);
    }
}
