/*
 * Builds ongoing notifications for a foreground service, cancels notifications by id, and reads
 * the system's default notification text colours. The daemon notification opens an app launch
 * intent, while the permanent one shows caller-supplied remote views. To read the colours, the
 * code inflates a throwaway standard notification, walks its view tree, and finds the text views
 * by the placeholder text it set. setTextWithColor caches that result in static fields on first
 * use and applies the title colour to remote-view text. Every method works through the application
 * context from AppContext.
 */
package com.zennolix.march.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import collections.Function;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.push.util.NotificationChannels;
import com.zennolix.march.utils.PendingIntentUtils;

public class PushNotifications {

    /**
     * Action of the implicit intent the daemon notification opens; setPackage below limits which
     * package can resolve it.
     */
    private static final String START_APP_ACTION = "com.superlock.applock.action.start.app";
    /**
     * Set after the first extraction attempt, even if that attempt returned null, so later calls
     * reuse cachedTextColors instead of inflating again.
     */
    private static volatile boolean textColorsLoaded = false;
    /**
     * Two entries: index 0 is the content text colour and index 1 is the title colour. It is null
     * when the template had no content view.
     */
    private static volatile int[] cachedTextColors;

    public static Notification buildDaemonNotification() {
        // Notification channels exist only from API 26 (O).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannel(AppContext.getContext(), "superlock_daemon_permanent", "superlock_daemon_permanent");
        }
        NotificationCompat.Builder builder = NotificationChannels.newCompatBuilder(AppContext.getContext(), "superlock_daemon_permanent");
        builder.setSound(null);
        builder.setSmallIcon(R.drawable.a7);
        builder.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.F0));
        builder.setContentTitle(AppContext.getContext().getString(R.string.c5));
        builder.setContentText(AppContext.getContext().getString(R.string.b5));
        Intent appIntent = new Intent();
        appIntent.setPackage("com.superlock.applock");
        appIntent.setAction(START_APP_ACTION);
        appIntent.putExtra("key_from", "from_notification");
        // Request code 0 with FLAG_UPDATE_CURRENT, so each rebuild updates the extras of the same
        // PendingIntent instead of creating another one.
        builder.setContentIntent(PendingIntentUtils.getActivityPendingIntent(AppContext.getContext(), 0, appIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    public static Notification buildPermanentNotification(RemoteViews bigView, RemoteViews smallView) {
        NotificationChannels.createChannel(AppContext.getContext(), "superlock_daemon_permanent", "superlock_daemon_permanent");
        NotificationCompat.Builder builder = NotificationChannels.newCompatBuilder(AppContext.getContext(), "superlock_daemon_permanent");
        builder.setSound(null);
        builder.setSmallIcon(R.drawable.a7);
        builder.setWhen(System.currentTimeMillis());
        // From Android 12 (S), the collapsed and expanded layouts are set separately. Earlier
        // versions use only the big view, as the single content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setCustomContentView(smallView);
            builder.setCustomBigContentView(bigView);
        } else {
            builder.setCustomContentView(bigView);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setOngoing(true);
        // The accent colour is set only on Android 13 (Tiramisu) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.F0));
        }
        Notification notification = builder.build();
        // The foreground-service bit is OR-ed into the built notification's flags; the bits
        // already set are kept.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    public static void cancelNotification(int notifyId) {
        // Returns quietly when the service is unavailable. Any exception from cancel is logged
        // rather than thrown.
        NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        try {
            nm.cancel(notifyId);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }



    /**
     * Returns {contentColor, titleColor}, or null when the built notification has no contentView.
     * A slot stays 0 when no TextView shows its placeholder text; for example, if only the title
     * view is found, the result is {0, titleColor}.
     */
    public static int[] extractTextColors(Context context) {
        final int[] textColors = {0, 0};
        // This builder is never posted. It is only built and inflated to read the template's text
        // colours.
        NotificationCompat.Builder tempBuilder = new NotificationCompat.Builder(context);
        String contentStr = "contentStr";
        String titleStr = "titleStr";
        tempBuilder.setContentText(contentStr);
        tempBuilder.setContentTitle(titleStr);

        Notification notification = tempBuilder.build();
        RemoteViews remoteViews = notification.contentView;
        if (remoteViews == null) {
            return null;
        }

        ViewGroup viewGroup = null;
        try {
            // If inflation throws, viewGroup stays null and forEachView returns at once, so both
            // colours remain 0.
            viewGroup = (ViewGroup) remoteViews.apply(context, new FrameLayout(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Matching uses exact text equality with the placeholders set above, so the colour comes
        // from whichever TextView shows that exact string.
        forEachView(viewGroup, new Function<View, Void>() {
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (TextUtils.equals(textView.getText(), "contentStr")) {
                        textColors[0] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });

        forEachView(viewGroup, new Function<View, Void>() {
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (TextUtils.equals(textView.getText(), "titleStr")) {
                        textColors[1] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        return textColors;
    }

    /**
     * Depth-first and pre-order: the function runs on v itself, then on each child in index order,
     * recursing into nested groups.
     */
    private static void forEachView(View v, Function<View, Void> function) {
        if (v == null || function == null) {
            return;
        }
        function.apply(v);
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) v;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            forEachView(child, function);
        }
    }

    /**
     * Sets the text, then applies the cached title colour (index 1) to the same view. A colour of
     * 0 is skipped, so the layout's own colour stays.
     */
    public static void setTextWithColor(RemoteViews remoteViews, @IdRes int resId, String text) {
        if (remoteViews == null) {
            return;
        }
        remoteViews.setTextViewText(resId, text);
        // The first call pays for the inflation in extractTextColors; later calls only read the
        // cached array.
        if (!textColorsLoaded) {
            cachedTextColors = extractTextColors(AppContext.getContext());
            textColorsLoaded = true;
        }
        if (cachedTextColors != null && cachedTextColors.length == 2) {
            int color = cachedTextColors[1];
            if (color != 0) {
                remoteViews.setTextColor(resId, color);
            }
        }
    }
}
