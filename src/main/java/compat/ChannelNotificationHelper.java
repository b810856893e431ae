package compat;

import android.app.Notification;
import android.content.Context;

import com.zennolix.march.push.util.NotificationChannels;

/**
 * Channel and builder helpers for the monitor service's keep-alive notification; the channel
 * rules are those of NotificationChannels (daemon channel LOW, others HIGH, all silent).
 */
public class ChannelNotificationHelper {

    public static void createChannel(Context context, String channelId, String channelName) {
        NotificationChannels.createChannel(context, channelId, channelName);
    }

    public static Notification.Builder newBuilder(Context context, String channelId) {
        return NotificationChannels.newBuilder(context, channelId);
    }

    /**
     * Creates the channel when missing (named after the daemon tag) and returns a builder on it.
     */
    public static Notification.Builder createBuilder(Context context, String channelId) {
        createChannel(context, channelId, NotificationChannels.DAEMON_TAG);
        return newBuilder(context, channelId);
    }

    private ChannelNotificationHelper() {}
}
