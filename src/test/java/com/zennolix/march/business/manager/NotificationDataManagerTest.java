package com.zennolix.march.business.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.push.PushTestSupport;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every change of the private-message store is broadcast with its type (1 add, 2 remove,
 * 3 update, 4 clear) and position; duplicates and WhatsApp's summary are not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDataManagerTest {
    private final List<String> changes = new ArrayList<>();
    private NotificationDataManager store;

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
        store = NotificationDataManager.getInstance();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent.getIntExtra(NotificationDataManager.EXTRA_TYPE, 0) + "@"
                        + intent.getIntExtra(NotificationDataManager.EXTRA_POSITION, 0));
            }
        }, new IntentFilter(NotificationDataManager.ACTION_DATA_CHANGED));
    }

    @Test
    public void eachChangeIsBroadcastWithItsTypeAndPosition() {
        store.addNotification(PushTestSupport.wrapper("com.a", 1, "first", 1000));
        store.addNotification(PushTestSupport.wrapper("com.b", 2, "second", 2000));
        store.addNotification(PushTestSupport.wrapper("com.a", 1, "first, edited", 3000));
        store.removeAt(0);
        store.addNotification(PushTestSupport.wrapper("com.b", 3, "third", 4000));
        store.addNotification(PushTestSupport.wrapper("com.b", 4, "fourth", 5000));
        store.removeByPackage("com.b");
        store.clearAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1@0, 1@0, 3@1, 2@0, 1@0, 1@0, 2@-1, 4@-1]", changes.toString());
        assertEquals(0, store.getCount());
    }

    @Test
    public void duplicatesAndWhatsAppSummaryAreNotKept() {
        NotificationWrapper item = PushTestSupport.wrapper("com.a", 1, "hello", 1000);
        store.addNotification(item);
        store.addNotification(PushTestSupport.wrapper("com.a", 1, "hello", 1000));
        store.addNotification(PushTestSupport.wrapper("com.whatsapp", 9, "2 new messages", 1000));

        assertEquals(1, store.getCount());
        assertEquals(1, store.getTotalCount());
    }
}
