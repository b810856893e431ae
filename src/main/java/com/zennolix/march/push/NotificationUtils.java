/*
 * Builds and posts notifications through a reusable builder. The setters store options in instance
 * fields, and build, showCustomNotification and showSimpleNotification read them into a platform
 * Notification.Builder on the default channel on Oreo and later, or into a
 * NotificationCompat.Builder, and then OR any extra flags into the result. The fields persist
 * between calls, so options set once, including the contentView that showCustomNotification
 * stores, carry over to later notifications from the same instance. Custom layouts take their
 * title color from the system's default notification template, which getTextColors probes once and
 * static fields cache.
 */
package com.zennolix.march.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import collections.Function;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;

public class NotificationUtils extends ContextWrapper {

    public static final String CHANNEL_ID_DEFAULT = "default";
    private static final String CHANNEL_NAME = "Default_Channel";

    /**
     * Both are written by setTextColored. The loaded flag stays true even when the probe returned
     * null, so a failed probe is not retried.
     */
    private static volatile boolean textColorsLoaded = false;
    private static volatile int[] cachedTextColors = null;

    /**
     * Created lazily by getNotificationManager.
     */
    private NotificationManager notificationManager;

    /**
     * Builder options shared by both build paths. ongoing, priority and onlyAlertOnce are always
     * applied; the rest are applied only when set, meaning a non-null value, a non-empty ticker,
     * or a nonzero when or defaults.
     */
    private boolean ongoing = false;
    private RemoteViews contentView = null;
    private PendingIntent contentIntent = null;
    /**
     * Extra Notification flag bits, ORed into the notification after it is built.
     */
    private int[] flags;
    private String ticker = "";
    private int priority = Notification.PRIORITY_DEFAULT;
    private boolean onlyAlertOnce = false;
    private long when = 0;
    private Uri sound = null;
    private int defaults = 0;
    private long[] vibrate = null;

    /**
     * Registers the default channel that the Oreo-and-later paths post to. Its vibration pattern
     * waits 100 ms, vibrates 100 ms, then pauses 200 ms, and secret visibility keeps it off the
     * lock screen.
     */
    @TargetApi(Build.VERSION_CODES.O) private void createChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID_DEFAULT, CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT);
        channel.canBypassDnd();
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();

        channel.getGroup();
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[] { 100, 100, 200 });
        channel.shouldShowLights();

        getNotificationManager().createNotificationChannel(channel);
    }

    public NotificationUtils(Context base) {
        super(base);
        // On Oreo and later every construction registers the channel, so an instance always has a
        // channel to post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    /**
     * Depth-first pre-order walk: the function sees a view before its children, and a null view or
     * function ends the walk quietly.
     */
    private static void forEachView(View view, Function<View, Void> function) {
        if (view == null || function == null) {
            return;
        }
        function.apply(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                forEachView(viewGroup.getChildAt(index), function);
            }
        }
    }

    /**
     * 解析系统通知栏的文本颜色
     */
    public static int[] getTextColors(final Context context) {
        // Builds a throwaway notification with marker title and content strings, inflates the
        // template's contentView into a FrameLayout, and walks the result for TextViews showing
        // those markers. Index 0 receives the content color and index 1 the title color. A slot
        // stays 0 when no marker view is found, which is the case when inflation fails and the
        // walk gets null. The method returns null when the builder yields no contentView.
        final int[] colors = new int[] { 0, 0 };
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        final String contentStr = "contentStr";
        final String titleStr = "titleStr";
        builder.setContentText(contentStr);
        builder.setContentTitle(titleStr);

        RemoteViews views = builder.build().contentView;

        if (views == null) {
            return null;
        }

        ViewGroup localView = null;
        try {
            localView = (ViewGroup) views.apply(context, new FrameLayout(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The content and title colors are found in two separate passes; if several TextViews
        // match a marker, the last one visited wins.
        forEachView(localView, new Function<View, Void>() {
            @Override public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (TextUtils.equals(contentStr, textView.getText())) {
                        colors[0] = textView.getCurrentTextColor();
                    }
                }

                return null;
            }
        });

        forEachView(localView, new Function<View, Void>() {
            @Override public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (TextUtils.equals(titleStr, textView.getText())) {
                        colors[1] = textView.getCurrentTextColor();
                    }
                }

                return null;
            }
        });

        return colors;
    }

    /**
     * Platform builder for Oreo and later, bound to the default channel; auto-cancel is always on,
     * so tapping the notification dismisses it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O) private Notification.Builder buildOreoNotification(String title,
        String msg, int smallIcon) {
        Notification.Builder b = new Notification.Builder(getApplicationContext(), CHANNEL_ID_DEFAULT) //
            .setContentTitle(title)
            .setContentText(msg)
            .setSmallIcon(smallIcon)
            .setOngoing(ongoing)
            .setPriority(priority)
            .setOnlyAlertOnce(onlyAlertOnce)
            .setAutoCancel(true);
        if (contentView != null) {
            b.setContent(contentView);
        }
        if (contentIntent != null) {
            b.setContentIntent(contentIntent);
        }
        if (ticker != null && ticker.length() > 0) {
            b.setTicker(ticker);
        }
        if (when != 0) {
            b.setWhen(when);
        }
        if (sound != null) {
            b.setSound(sound);
        }
        if (defaults != 0) {
            b.setDefaults(defaults);
        }
        if (vibrate != null) {
            b.setVibrate(vibrate);
        }

        return b;
    }

    /**
     * Below Oreo the channel-less constructor is used. Its PRIORITY_DEFAULT is overwritten by the
     * setPriority call that follows, so the priority field decides in both branches.
     */
    private NotificationCompat.Builder buildCompatNotification(String title, String msg,
        int smallIcon) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID_DEFAULT);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setSmallIcon(smallIcon);
        builder.setPriority(priority);
        builder.setOnlyAlertOnce(onlyAlertOnce);
        builder.setOngoing(ongoing);
        if (contentView != null) {
            builder.setContent(contentView);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (ticker != null && ticker.length() > 0) {
            builder.setTicker(ticker);
        }
        if (when != 0) {
            builder.setWhen(when);
        }
        if (sound != null) {
            builder.setSound(sound);
        }
        if (defaults != 0) {
            builder.setDefaults(defaults);
        }
        if (vibrate != null) {
            builder.setVibrate(vibrate);
        }
        builder.setAutoCancel(true);

        return builder;
    }

    public void cancelAll() {
        getNotificationManager().cancelAll();
    }

    /**
     * Inflates layout V1. The title goes through setTextColored so it takes the probed system
     * title color, while the image and money text are set as given.
     */
    public RemoteViews buildRemoteViews(String title, int bitmapRes, String money) {
        RemoteViews remoteView =
            new RemoteViews(AppContext.getContext().getPackageName(), R.layout.V1);

        NotificationUtils.setTextColored(remoteView, R.id.bf, title);
        remoteView.setImageViewResource(R.id.Q6, bitmapRes);
        remoteView.setTextViewText(R.id.Ie, money);

        return remoteView;
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds without posting. Flags are ORed in after building, so they add to the bits the
     * builder set; for example, setFlags(Notification.FLAG_ONGOING_EVENT,
     * Notification.FLAG_NO_CLEAR) adds 2 | 32 = 34.
     */
    public Notification build(String title, String msg, int smallIcon) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = buildOreoNotification(title, msg, smallIcon).build();
        } else {
            notification = buildCompatNotification(title, msg, smallIcon).build();
        }
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                notification.flags |= flags[i];
            }
        }
        return notification;
    }

    /**
     * Stores a layout built from content, bitmapRes and money as contentView, so it stays set for
     * later calls on this instance, and also uses bitmapRes as the small icon. The content string
     * fills the layout's colored title view, while title goes only to the builder.
     */
    public void showCustomNotification(int requestCode, String title, String content,
        int bitmapRes, String money) {
        contentView = buildRemoteViews(content, bitmapRes, money);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = buildOreoNotification(title, content, bitmapRes).build();
        } else {
            notification = buildCompatNotification(title, content, bitmapRes).build();
        }
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                notification.flags |= flags[i];
            }
        }
        // Marks the notification as lock type 1 in its extras, and NotificationListener ignores it
        // when it comes back from the system. The extras are used only from KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notification.extras.putInt("key_lock_notification_type", 1);
        }
        getNotificationManager().notify(requestCode, notification);
    }

    /**
     * Always uses the compat builder, which on Oreo gets the default channel. It sets no lock
     * mark, so the listener treats these like any other notification from this app.
     */
    public void showSimpleNotification(int requestCode, String title, String content, int smallIcon) {
        Notification notification;
        notification = buildCompatNotification(title, content, smallIcon).build();
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                notification.flags |= flags[i];
            }
        }
        getNotificationManager().notify(requestCode, notification);
    }

    public NotificationUtils setContentView(RemoteViews contentView) {
        this.contentView = contentView;
        return this;
    }

    public NotificationUtils setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationUtils setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    /**
     * Replaces any earlier flags rather than adding to them. Calling it with no arguments leaves
     * an empty array, which the build paths skip.
     */
    public NotificationUtils setFlags(int... flags) {
        this.flags = flags;
        return this;
    }

    public NotificationUtils setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationUtils setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationUtils setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationUtils setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationUtils setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationUtils setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public NotificationUtils setWhen(long when) {
        this.when = when;
        return this;
    }

    /**
     * Always sets the text, but sets the color only when the cached probe gave a nonzero title
     * color at index 1; otherwise the layout keeps its own color. The first call runs the probe on
     * the application context and caches the result, even null, for the life of the process.
     */
    public static void setTextColored(RemoteViews remoteViews, @IdRes int viewId, String text) {
        if (remoteViews == null) {
            return;
        }
        remoteViews.setTextViewText(viewId, text);
        if (!textColorsLoaded) {
            cachedTextColors = NotificationUtils.getTextColors(AppContext.getContext());
            textColorsLoaded = true;
        }
        if (cachedTextColors != null && cachedTextColors.length == 2 && cachedTextColors[1] != 0) {
            remoteViews.setTextColor(viewId, cachedTextColors[1]);
        }
    }
}
