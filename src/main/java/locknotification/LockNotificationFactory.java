package locknotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.broadcast.NotificationToolBarReceiver;
import com.zennolix.march.push.NotificationTransitionActivity;
import com.zennolix.march.push.PushNotifications;
import com.zennolix.march.push.ToolbarMenu;
import com.zennolix.march.utils.PendingIntentUtils;

/**
 * Builds the ongoing toolbar notification: one shortcut per ToolbarMenu entry (app manager,
 * network data, app usage, battery). A tap sends ACTION_TOOLBAR_CLICK with the entry's id as a
 * long "menu_id" to NotificationToolBarReceiver; from API 31 through NotificationTransitionActivity,
 * since a notification may no longer start activities from a broadcast.
 */
public class LockNotificationFactory {

    private static final int[] ITEM_IDS = {R.id.push_toolbar_item1, R.id.push_toolbar_item2,
            R.id.push_toolbar_item3, R.id.push_toolbar_item4};
    private static final int[] ICON_IDS = {R.id.push_toolbar_icon1, R.id.push_toolbar_icon2,
            R.id.push_toolbar_icon3, R.id.push_toolbar_icon4};
    private static final int[] NAME_IDS = {R.id.push_toolbar_name1, R.id.push_toolbar_name2,
            R.id.push_toolbar_name3, R.id.push_toolbar_name4};

    public Notification create() {
        Context context = AppContext.getContext();
        RemoteViews bigView = buildViews(context, R.layout.push_toolbar_notification, true);
        RemoteViews smallView = buildViews(context, R.layout.push_toolbar_notification_small, false);
        Notification notification = PushNotifications.buildPermanentNotification(bigView, smallView);
        if (notification.extras != null) {
            // Marks it as this app's own lock notification, which the listener leaves alone.
            notification.extras.putInt("key_lock_notification_type", 1);
        }
        return notification;
    }

    private RemoteViews buildViews(Context context, int layoutId, boolean withNames) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        ToolbarMenu[] menus = ToolbarMenu.values();
        for (int i = 0; i < menus.length && i < ITEM_IDS.length; i++) {
            ToolbarMenu menu = menus[i];
            views.setImageViewResource(ICON_IDS[i], menu.getDrawableSelectorId());
            if (withNames) {
                views.setTextViewText(NAME_IDS[i], context.getString(menu.getNameId()));
            }
            views.setOnClickPendingIntent(ITEM_IDS[i], createClickIntent(context, menu));
        }
        return views;
    }

    private PendingIntent createClickIntent(Context context, ToolbarMenu menu) {
        Intent click = new Intent(NotificationToolBarReceiver.ACTION_TOOLBAR_CLICK);
        click.setPackage(context.getPackageName());
        click.putExtra(NotificationToolBarReceiver.EXTRA_MENU_ID, menu.getId());
        int requestCode = (int) menu.getId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntentUtils.getActivityPendingIntent(context, requestCode,
                    NotificationTransitionActivity.createIntent(click), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntentUtils.getBroadcastPendingIntent(context, requestCode, click,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
