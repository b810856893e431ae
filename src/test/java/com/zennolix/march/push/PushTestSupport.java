package com.zennolix.march.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.zennolix.march.business.manager.NotificationDataManager;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.push.core.NotificationFilterManager;
import com.zennolix.march.push.core.NotificationHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cleaner in the main process, where its stores and providers run, with LockApplication
 * standing for the running app; the cleaner's singletons outlive each test's application, so they
 * start over here.
 */
public final class PushTestSupport {
    public static final String APP = "com.superlock.applock";

    public static void freshCleaner() {
        if (!(RuntimeEnvironment.getApplication() instanceof LockApplication)) {
            LockApplication app = new LockApplication();
            ReflectionHelpers.setField(app, "mBase", RuntimeEnvironment.getApplication());
            ReflectionHelpers.setStaticField(LockApplication.class, "instance", app);
        }
        ReflectionHelpers.setStaticField(NotificationFilterManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        NotificationDataManager.getInstance().clearAll();
        // No notification access (an empty value: androidx keeps the last parsed list otherwise).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Interception on, for the given apps only (as the settings screen stores them).
     */
    public static void chooseApps(String... packages) {
        NotificationServiceConfigManager.setCleanEnabledManually(true);
        StringBuilder list = new StringBuilder();
        for (String pkg : packages) {
            list.append('#').append(pkg);
        }
        NotificationServiceConfigManager.setShowList(list.toString());
    }

    public static Notification message(String title, String text) {
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build();
    }

    public static NotificationWrapper wrapper(String pkg, int id, String title, long when) {
        Notification n = message(title, "text " + id);
        n.when = when;
        return new NotificationWrapper(pkg, n, null, id);
    }

    public static Notification posted(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    private PushTestSupport() {}
}
