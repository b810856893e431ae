package com.zennolix.march.business.presenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolix.march.business.model.NotificationGroup;
import com.zennolix.march.push.PushTestSupport;
import com.zennolix.march.push.core.NotificationContentProvider;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The message list groups the stored notifications by app, newest app first, each group with its
 * count; an expanded group lists its messages newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPresenterTest {

    @Before
    public void setUp() {
        PushTestSupport.freshCleaner();
        NotificationContentProvider.postNotification(PushTestSupport.wrapper("com.a", 1, "a5", 5000));
        NotificationContentProvider.postNotification(PushTestSupport.wrapper("com.b", 2, "b9", 9000));
        NotificationContentProvider.postNotification(PushTestSupport.wrapper("com.a", 3, "a7", 7000));
    }

    @Test
    public void groupsByAppNewestFirstWithCounts() {
        NotificationPresenter presenter = new NotificationPresenter();
        List<NotificationGroup> groups = presenter.getGroups();

        assertEquals(2, groups.size());
        assertEquals("com.b", groups.get(0).packageName);
        assertEquals("1", groups.get(0).count);
        assertEquals("com.a", groups.get(1).packageName);
        assertEquals("2", groups.get(1).count);
        assertTrue(groups.get(1).notifications.isEmpty());

        NotificationGroup a = presenter.getGroupAt(1);
        a.expanded = true;
        presenter.updateGroup(a);
        assertEquals("a7", presenter.getNotification(1, 0).title);
        assertEquals("a5", presenter.getNotification(1, 1).title);
    }
}
