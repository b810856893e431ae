package com.zennolix.march.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.interaction.ReplaceIconItem;
import com.zennolix.march.interaction.activities.ChangeAppLockIconActivity;
import com.zennolix.march.interaction.activities.HideXAppLockActivity;
import com.zennolix.march.interaction.activities.SplashActivity;
import com.zennolix.march.interaction.activities.StartAppWithActivity;
import com.zennolix.march.lock.business.service.MonitorAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Launcher icon: hidden, opened again by the dial code, and disguised as one of seven aliases. */
@RunWith(RobolectricTestRunner.class)
public class LauncherIconTest {

    private Application app;
    private PackageManager pm;
    private List<ComponentName> aliases;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        aliases = LauncherIconManager.getInstance().getAliasComponents();
    }

    private int enabledAlias() {
        int found = -1;
        for (int i = 0; i < aliases.size(); i++) {
            if (pm.getComponentEnabledSetting(aliases.get(i)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                assertEquals("at most one alias enabled", -1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void hideIconThenOpenByDialCode() {
        HideXAppLockActivity screen = Robolectric.buildActivity(HideXAppLockActivity.class).setup().get();
        screen.findViewById(R.id.L6).performClick();

        assertEquals(-1, enabledAlias());
        assertTrue(LocalSettings.isHideAppLockSwitch());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Ld).getVisibility());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> HideXAppLockActivity.HIDE_CHANGE_ACTION.equals(i.getAction())));

        // the secret code's receiver opens the app through the trampoline
        StartAppWithActivity.start(app, StartAppWithActivity.FROM_DIAL);
        Intent dial = shadowOf(app).getNextStartedActivity();
        ActivityController<StartAppWithActivity> trampoline = Robolectric.buildActivity(StartAppWithActivity.class, dial).create();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(trampoline.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MonitorAppService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(trampoline.get().isFinishing());

        // showing the icon again enables the AppLock alias
        screen.findViewById(R.id.L6).performClick();
        assertEquals(0, enabledAlias());
        assertFalse(LocalSettings.isHideAppLockSwitch());
    }

    @Test
    public void chosenIconIsEnabledKeptAndShownAgain() {
        ChangeAppLockIconActivity screen = Robolectric.buildActivity(ChangeAppLockIconActivity.class).setup().get();
        // first visit: the default AppLock icon is ticked
        assertTrue(((ReplaceIconItem) screen.findViewById(R.id.R1)).getCheckBox().isChecked());

        screen.findViewById(R.id.g3).performClick(); // android:onClick="onClick"

        assertEquals(1, enabledAlias());
        assertEquals("com.zennolix.march.aliasToCalculator", LocalSettings.getReplaceAppIconAlias());

        ChangeAppLockIconActivity again = Robolectric.buildActivity(ChangeAppLockIconActivity.class).setup().get();
        assertTrue(((ReplaceIconItem) again.findViewById(R.id.g3)).getCheckBox().isChecked());
        assertFalse(((ReplaceIconItem) again.findViewById(R.id.R1)).getCheckBox().isChecked());
    }

    @Test
    public void enabledAppLockAliasIsTickedWhenStoredAliasIsOff() {
        LocalSettings.setReplaceAppIconAlias("com.zennolix.march.aliasToCalculator");
        LauncherIconManager.getInstance().enableComponent(aliases.get(0));

        ChangeAppLockIconActivity screen = Robolectric.buildActivity(ChangeAppLockIconActivity.class).setup().get();
        assertTrue(((ReplaceIconItem) screen.findViewById(R.id.R1)).getCheckBox().isChecked());
        assertFalse(((ReplaceIconItem) screen.findViewById(R.id.g3)).getCheckBox().isChecked());
        assertEquals("com.zennolix.march.aliasAppLock", LocalSettings.getReplaceAppIconAlias());
    }

    @Test
    public void aliasStateHiddenOrDefault() {
        LauncherIconManager manager = LauncherIconManager.getInstance();
        manager.enableComponent(aliases.get(4));

        manager.applyAliasState(true);
        assertEquals(-1, enabledAlias());
        assertEquals("", LocalSettings.getReplaceAppIconAlias());
        assertFalse(manager.isAliasActive());

        manager.applyAliasState(false);
        assertEquals(0, enabledAlias());
        assertTrue(manager.isAliasActive());
    }
}
