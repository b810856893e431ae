package com.zennolix.march.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.LaunchApp;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.business.model.TitledList;
import com.zennolix.march.business.presenter.MainPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app catalogue and the main list's grouping and search rules built on it. */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogueTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a launcher app; system apps carry FLAG_SYSTEM. */
    static void install(String pkg, String label, boolean system) {
        LaunchApp.install(RuntimeEnvironment.getApplication(), pkg, label, Intent.CATEGORY_LAUNCHER,
                system ? ApplicationInfo.FLAG_SYSTEM : 0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws InterruptedException {
        await(AppEventManager2.getInstance()::isAppsLoaded); // the start-up's own load ends first,
        Thread.sleep(100); // its broadcast, sent just after the flag, too
        shadowOf(Looper.getMainLooper()).idle();
        install("org.example.camera", "Camera", false);
        install("org.example.notes", "Notes", false);
        install("org.example.settings", "System Settings", true);
        ReflectionHelpers.setStaticField(AppEventManager2.class, "sInstance", null);
    }

    private AppEventManager2 loadedCatalogue() throws InterruptedException {
        AppEventManager2 catalogue = AppEventManager2.getInstance();
        catalogue.start();
        await(catalogue::isAppsLoaded);
        return catalogue;
    }

    @Test
    public void startLoadsLauncherAppsAndSendsTheLoadedBroadcast() throws InterruptedException {
        final List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(AppEventManager2.ACTION_LOAD_FINISHED));
        AppEventManager2 catalogue = loadedCatalogue();
        await(() -> !received.isEmpty()); // sent just after the loaded flag

        assertEquals(Collections.singletonList("com.zennolix.march.loadapp.finish"), received);
        assertEquals(3, catalogue.getAllApps().size());
        assertEquals(3, catalogue.getLockState(catalogue.getAppInfo("org.example.settings")));
        assertEquals(4, catalogue.getLockState(catalogue.getAppInfo("org.example.notes")));
    }

    @Test
    public void lockStateIsKeptAcrossRestartsAndDroppedWithThePackage() throws InterruptedException {
        LocalSettings.setInitAppLockFinish(true);
        AppEventManager2 catalogue = loadedCatalogue();
        catalogue.lockApp(catalogue.getAppInfo("org.example.notes"));
        await(() -> LocalSettings.getLocalLockedApps() != null
                && LocalSettings.getLocalLockedApps().containsKey("org.example.notes"));

        ReflectionHelpers.setStaticField(AppEventManager2.class, "sInstance", null);
        AppEventManager2 restarted = loadedCatalogue();
        assertTrue(restarted.isLocked("org.example.notes"));
        assertEquals(1, restarted.getAppInfo("org.example.notes").viewType);

        restarted.onPackageRemoved("org.example.notes");
        restarted.clearRecords("org.example.notes");
        assertFalse(restarted.isLocked("org.example.notes"));
        assertEquals(null, restarted.getAppInfo("org.example.notes"));
    }

    @Test
    public void mainListGroupsLockedRecommendedSystemOthersAndSearchFiltersByName() throws InterruptedException {
        LocalSettings.setInitAppLockFinish(true);
        AppEventManager2 catalogue = loadedCatalogue();
        catalogue.lockApp(catalogue.getAppInfo("org.example.camera"));
        catalogue.getAppInfo("org.example.camera").viewType = 1;
        catalogue.updateRecommendApps(new ArrayList<>(Collections.singletonList("org.example.notes")));

        final MainPresenter presenter = new MainPresenter(app);
        presenter.setSwitchState(true);
        await(() -> presenter.getDisplayGroups().size() == 3);
        List<TitledList<AppLockAppInfo>> groups = presenter.getDisplayGroups();
        assertEquals(app.getString(com.zennolix.march.R.string.d5), groups.get(0).title);
        assertEquals("org.example.camera", groups.get(0).items.get(0).packageName);
        assertEquals(app.getString(com.zennolix.march.R.string.x8), groups.get(1).title);
        assertEquals(app.getString(com.zennolix.march.R.string.J), groups.get(2).title);

        // a tap in the list unlocks the locked app
        presenter.onSectionItemClick(0, 0);
        assertFalse(catalogue.isLocked("org.example.camera"));

        presenter.search("NOTE");
        await(() -> presenter.searching && presenter.getSearchItems().size() == 1
                && presenter.getSearchItems().get(0).items.size() == 1);
        assertEquals("org.example.notes", presenter.getSearchItems().get(0).items.get(0).packageName);
    }
}
