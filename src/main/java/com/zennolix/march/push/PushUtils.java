/*
 * Decides whether a push may be shown, and posts it. canShowPush gates every path: the server
 * switch, a new-user quiet period, and, except for SCENE pushes, a global interval since the last
 * push. pushByType shows the one condition chosen by type id. pushNextCondition instead rotates
 * through a fixed list, starting after the index saved last time. showNotification builds a
 * custom-view notification whose click intent carries the condition, and PushReceiver turns that
 * click into a splash-ad launch of the condition's target intent. State shared between calls lives
 * in PushStore: the global last time, the last rotated index, and a per-id last time and text id.
 */
package com.zennolix.march.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zennolix.libs.data.AdConfig;
import com.zennolix.libs.data.InstallData;
import com.zennolix.libs.data.PushStore;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.interaction.activities.LoadSplashAdActivity;
import com.zennolix.march.push.core.NotificationColorHelper;
import com.zennolix.march.push.info.AppManagerNotifyInfo;
import com.zennolix.march.push.info.AppUsageNotifyInfo;
import com.zennolix.march.push.info.BatteryNotifyInfo;
import com.zennolix.march.push.info.IPushCondition;
import com.zennolix.march.push.info.NetworkNotifyInfo;
import com.zennolix.march.push.util.NotificationChannels;
import com.zennolix.march.utils.NetworkStateUtils;
import com.zennolix.march.utils.PendingIntentUtils;
import tracking.AdAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushUtils {

    public static final String TAG = "PushNotify";
    /**
     * Key under which showNotification stores the condition in the click intent; PushReceiver
     * reads it back under the same key.
     */
    private static final String CONDITION_EXTRA = "condition";
    /**
     * Order matters: the rotation walks this list by position, and the index saved in PushStore
     * refers to those positions.
     */
    private static final List<IPushCondition> conditions = new ArrayList<>();
    public static final int DEFAULT_AVOID_MINUTES = 15;

    public static final String SYSTEM_PUSH_CHANNEL = "system_push";
    public static final String CLICK_ACTION = "com.superlock.applock.notification.NotificationClick";
    public static final String NOTIFICATION_ACTION_PREFIX = "com.superlock.applock.push.notification";

    /**
     * True while fewer than the given minutes have passed since install. For example, with minutes
     * = 30, it stays true until 30 minutes after the install time; minutes = 0 gives false.
     */
    public static boolean isWithinMinutes(int minutes) {
        long installTime = InstallData.getInstallTime();
        return System.currentTimeMillis() - installTime < TimeUnit.MINUTES.toMillis(minutes);
    }

    @TargetApi(26)
    private static void createChannel(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            if (channel == null) {
                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Channel description");
                channel.enableLights(true);
                channel.enableVibration(true);
                try {
                    manager.createNotificationChannel(channel);
                } catch (Throwable ignore) { // An error occurred while creating the channel
                }
            }
        }
    }

    /**
     * Checks run in order and the first failing one returns false. For example, with an interval
     * of 60 minutes and a last push 45 minutes ago, a TIME push is refused while a SCENE push
     * passes.
     */
    public static boolean canShowPush(PushConfig.PushType pushType) {
        AdConfig pushConfig = PushStore.loadPushConfig();
        boolean showAllowed = pushConfig.isShowAllowed();
        if (!showAllowed) {
            Logger.info(TAG, "Globe Push Is Off!");
            return false;
        }
        // The quiet-period length comes from server config, in minutes since install.
        boolean showAvoidNew = PushUtils.isWithinMinutes(pushConfig.getNewUserAvoidTime());
        if (showAvoidNew) {
            Logger.info(TAG, "Globe Push new user avoid time!");
            return false;
        }

        if (pushType != PushConfig.PushType.PUSH_TYPE_SCENE) {
            int globalInterval = pushConfig.getShowInterval();
            long globalLastShowTime = PushStore.getLastPushTime();
            boolean showAvoidGlobal = System.currentTimeMillis() - globalLastShowTime < TimeUnit.MINUTES.toMillis(globalInterval);
            if (showAvoidGlobal) {
                Logger.info(TAG, "Globe Push 全局show间隔内");
                return false;
            }
        }
        return true;
    }

    /**
     * Needs usage-stats access before asking the usage condition whether it has anything to show.
     */
    public static boolean canShowUsagePush() {
        if (!canShowPush(PushConfig.PushType.PUSH_TYPE_TIME)) {
            return false;
        }

        if (!NetworkStateUtils.hasUsageAccess()) {
            return false;
        }

        AppUsageNotifyInfo appUsageNotifyInfo = new AppUsageNotifyInfo();
        return appUsageNotifyInfo.shouldNotify();
    }

    /**
     * Shown only while a network connection is present and the network condition wants to notify.
     */
    public static boolean canShowNetworkPush() {
        if (!canShowPush(PushConfig.PushType.PUSH_TYPE_TIME)) {
            return false;
        }

        if (!NetworkStateUtils.isNetworkConnected()) {
            return false;
        }

        NetworkNotifyInfo networkNotifyInfo = new NetworkNotifyInfo();
        return networkNotifyInfo.shouldNotify();
    }

    static {
        // The rotation covers these two entries: network at index 0 and app manager at index 1.
        conditions.add(new NetworkNotifyInfo());
        conditions.add(new AppManagerNotifyInfo());
    }

    /**
     * Starts one past the saved index and wraps with modulo, returning the first condition whose
     * shouldNotify is true, or -1 if none is. For example, with two entries and a saved index of
     * 1, it checks index 0 and then index 1.
     */
    private static int nextAvailableConditionIndex() {
        int lastId = PushStore.getLastPushIndex();
        int startIndex = lastId + 1;
        int index;
        for (int i = 0; i < conditions.size(); i++) {
            index = (startIndex + i) % conditions.size();
            IPushCondition condition = conditions.get(index);
            if (condition.shouldNotify()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * After posting, saves the chosen index so the next call starts at the following entry. It
     * also records the global and per-id push times.
     */
    public static void pushNextCondition(Context context) {
        if (!canShowPush(PushConfig.PushType.PUSH_TYPE_CYCLE)) {
            Logger.info(TAG, "服务端配置不可用");
            return;
        }

        int index = nextAvailableConditionIndex();
        if (index == -1) {
            return;
        }
        IPushCondition condition = conditions.get(index);
        Logger.info(TAG, condition.getTypeKey() + " push推送成功");
        showNotification(condition);
        PushStore.saveLastPushIndex(index);
        PushStore.saveLastPushTime(System.currentTimeMillis());
        PushStore.saveLastPushTimeWithId(condition.getNotifyId(), System.currentTimeMillis());
        // (x % 2) + 1 alternates the per-id text id: 1 becomes 2, 2 becomes 1, and 0 becomes 1.
        PushStore.saveLastPushTextId(condition.getNotifyId(), (PushStore.getLastPushTextId(condition.getNotifyId()) % 2) + 1);
    }

    /**
     * Only the three ids in the switch map to a condition. Any other id, such as 3002, leaves
     * condition null and nothing is shown or saved.
     */
    public static void pushByType(int typeId, PushConfig.PushType pushType) {
        if (!canShowPush(pushType)) {
            return;
        }
        IPushCondition condition = null;
        switch (typeId) {
            case PushConfig.TYPE_APP_USAGE:
                condition = new AppUsageNotifyInfo();
                break;
            case PushConfig.TYPE_NETWORK:
                condition = new NetworkNotifyInfo();
                break;
            case PushConfig.TYPE_BATTERY:
                condition = new BatteryNotifyInfo();
                break;
        }
        if (condition != null && condition.shouldNotify()) {
            showNotification(condition);
            Logger.info(TAG, condition.getTypeKey() + " push推送成功");
            // SCENE pushes do not move the global last time, so they neither use up nor wait on
            // the global interval.
            if (pushType != PushConfig.PushType.PUSH_TYPE_SCENE) {
                PushStore.saveLastPushTime(System.currentTimeMillis());
            }
            PushStore.saveLastPushTimeWithId(condition.getNotifyId(), System.currentTimeMillis());
            PushStore.saveLastPushTextId(condition.getNotifyId(), (PushStore.getLastPushTextId(condition.getNotifyId()) % 2) + 1);
        }
    }

    /**
     * The screen-state receiver's names: the timed (usage) push check, a push by type id, and the
     * round robin over the other conditions when the timed one cannot show.
     */
    public static boolean canShowTimePush() {
        return canShowUsagePush();
    }

    public static void showPush(int typeId, PushConfig.PushType pushType) {
        pushByType(typeId, pushType);
    }

    public static void showFallbackPush(Context context) {
        pushNextCondition(context);
    }

    /**
     * Posts under the condition's notify id, so a later push of the same condition replaces the
     * earlier notification.
     */
    public static void showNotification(IPushCondition condition) {
        final NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        RemoteViews remoteViews;
        // Android 13 and later use layout P1; earlier versions use O1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.P1);
        } else {
            remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.O1);
        }

        // Index 1 of the measured colours is applied to the title view jf, which receives the
        // condition title just below.
        int[] textColors = NotificationColorHelper.measureNotificationColors(AppContext.getContext());
        if (textColors != null && textColors.length == 2) {
            remoteViews.setTextColor(R.id.jf, textColors[1]);
        }
        remoteViews.setImageViewResource(R.id.h7, condition.getIconRes());
        remoteViews.setTextViewText(R.id.jf, condition.getTitle());
        remoteViews.setTextViewText(R.id.if_, condition.getContent());
        final Intent intent = new Intent(CLICK_ACTION);
        // The condition travels as a Parcelable extra; PushReceiver reads it back with
        // getParcelableExtra.
        intent.putExtra(CONDITION_EXTRA, condition);
        PendingIntent pendingIntent;
        // On Android 12 and later, the click opens NotificationTransitionActivity with the
        // broadcast intent wrapped inside. Earlier versions send the broadcast directly. The
        // notify id serves as the request code, so each condition id keeps one PendingIntent,
        // refreshed by FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent activityIntent = NotificationTransitionActivity.createIntent(intent);
            pendingIntent = PendingIntentUtils.getActivityPendingIntent(AppContext.getContext(), condition.getNotifyId(), activityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntentUtils.getBroadcastPendingIntent(AppContext.getContext(), condition.getNotifyId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        createChannel(AppContext.getContext(), "superlock_push", "superlock_push");
        NotificationCompat.Builder builder = NotificationChannels.newCompatBuilder(AppContext.getContext(), "superlock_push");
        // Below Android 13 the fixed app icon is used. From 13 on, the notification uses the
        // condition's icon plus the accent colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            builder.setSmallIcon(R.drawable.a7);
        } else {
            builder.setSmallIcon(condition.getIconRes());
            builder.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.F0));
        }
        // One RemoteViews instance serves as the collapsed, heads-up and expanded layout.
        builder.setContent(remoteViews);
        builder.setCustomHeadsUpContentView(remoteViews);
        builder.setCustomContentView(remoteViews);
        builder.setCustomBigContentView(remoteViews);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setGroup("superlock_push");
        builder.setGroupSummary(false);
        builder.setVibrate(null);
        builder.setSound(null);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notificationManager.notify(condition.getNotifyId(), notification);
        // The analytics event name is "push_show_" followed by the condition's type key, logged
        // after notify is called.
        AdAnalytics.getInstance().logEvent("push_show_" + condition.getTypeKey());
    }

    /**
     * Acts only on CLICK_ACTION and returns silently when the condition extra is missing. It logs
     * "push_click_" plus the type key, then hands the condition's target intent to
     * LoadSplashAdActivity with the source "from_notification".
     */
    public static class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CLICK_ACTION.equals(intent.getAction())) {
                IPushCondition condition = intent.getParcelableExtra(CONDITION_EXTRA);
                if (condition == null) {
                    return;
                }
                AdAnalytics.getInstance().logEvent("push_click_" + condition.getTypeKey());
                Intent targetIntent = condition.getIntent();
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context.
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LoadSplashAdActivity.launch(context, "from_notification", targetIntent);
            }
        }
    }
}
