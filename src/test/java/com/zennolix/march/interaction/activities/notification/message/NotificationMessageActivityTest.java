package com.zennolix.march.interaction.activities.notification.message;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.zennolix.march.LaunchApp;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationDataManager;
import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.business.presenter.NotificationPresenter;
import com.zennolix.march.interaction.activities.MainActivity;
import com.zennolix.march.push.PushTestSupport;
import com.zennolix.march.push.core.NotificationContentProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private-message screen: messages grouped by app, a tap on a group opens it, a tap on a
 * message opens the original notification's intent and removes it, the list follows the store's
 * changes, and "clean all" empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMessageActivityTest {

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsGroupsOpensMessagesFollowsChangesAndCleans() throws Exception {
        NotificationWrapper first = PushTestSupport.wrapper("com.chat.app", 1, "Ann", 1000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        first.contentIntent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, open,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationContentProvider.postNotification(first);
        NotificationContentProvider.postNotification(PushTestSupport.wrapper("com.chat.app", 2, "Bob", 2000));

        NotificationMessageActivity activity = Robolectric.buildActivity(NotificationMessageActivity.class)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.Wa);
        NotificationPresenter presenter = ReflectionHelpers.getField(activity, "presenter");
        assertEquals(1, list.getAdapter().getItemCount());

        activity.onAppToggle(list, 0);
        assertEquals(3, list.getAdapter().getItemCount());

        activity.onItemClick(list, null, 0, 1);
        idle();
        Thread.sleep(300);
        idle();
        assertEquals(1, NotificationContentProvider.getNotificationCount());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        NotificationDataManager.getInstance().addNotification(PushTestSupport.wrapper("com.mail.app", 3, "Cat", 3000));
        idle();
        assertEquals(2, presenter.getCount());

        activity.cleanAllNotification(activity.findViewById(R.id.Y2));
        idle();
        assertEquals(0, NotificationContentProvider.getNotificationCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tb).getVisibility());
    }

    @Test
    public void tappingAGmailMessageWithoutItsOwnIntentOpensGmail() throws Exception {
        ComponentName gmail = LaunchApp.install(RuntimeEnvironment.getApplication(), "com.google.android.gm", "Gmail",
                Intent.CATEGORY_LAUNCHER, 0);
        NotificationContentProvider.postNotification(PushTestSupport.wrapper("com.google.android.gm", 1, "Ann", 1000));
        NotificationMessageActivity activity = Robolectric.buildActivity(NotificationMessageActivity.class)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.Wa);
        activity.onAppToggle(list, 0);

        activity.onItemClick(list, null, 0, 0);
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(gmail, next == null ? null : next.getComponent());
    }
}
