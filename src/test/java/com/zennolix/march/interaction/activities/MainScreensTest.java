package com.zennolix.march.interaction.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.LaunchApp;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.business.model.TitledList;
import com.zennolix.march.business.presenter.MainPresenter;
import com.zennolix.march.business.presenter.SettingPresenter;
import com.zennolix.march.common.AppLifecycleHandler;
import com.zennolix.march.common.base.ActivityStack;
import com.zennolix.march.interaction.activities.feedback.FeedbackActivity;
import com.zennolix.march.interaction.activities.notification.message.NotificationMessageActivity;
import com.zennolix.march.interaction.dialogs.FiveStarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AdConstants;
import prefs.PreferenceStore;

/** The main screens' jobs as the app starts them: routing, splash ad, main list, settings, web pages, rating, manage space. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Every activity started since the last call, in order. */
    private List<Intent> started() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> list = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            list.add(i);
        }
        return list;
    }

    private Intent startedOf(Class<?> type) {
        List<Intent> all = started();
        for (Intent intent : all) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName() + " in " + all);
    }

    @Test
    public void splashAsksConsentThenOpensTheFirstRunListWhenTheCatalogueIsLoaded() throws InterruptedException {
        PreferenceStore.putBoolean("key_agree_policy", false);
        LocalSettings.setInitAppLockFinish(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, SplashActivity.createIntent(app, true)).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.Yf).getVisibility());
        String text = ((TextView) splash.findViewById(R.id.ve)).getText().toString();
        assertTrue(text.contains(app.getString(R.string.vc)) && text.contains(app.getString(R.string.wc)));

        splash.findViewById(R.id.T2).performClick();
        AppEventManager2.getInstance().start();
        for (int i = 0; i < 200 && !AppEventManager2.getInstance().isAppsLoaded(); i++) {
            Thread.sleep(20);
        }
        assertNotNull(startedOf(LockInitActivity.class));
        assertTrue(PreferenceStore.getBoolean("key_agree_policy", false));
    }

    @Test
    public void notificationTapOpensThePrivateMessagesAndTheAdGateCloses() {
        Intent tap = SplashActivity.createIntent(app, true).putExtra(SplashActivity.FROM_NOTIFICATION, true);
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        assertNotNull(startedOf(NotificationMessageActivity.class));

        InsertAdLoadingActivity gate = Robolectric.buildActivity(InsertAdLoadingActivity.class,
                InsertAdLoadingActivity.createIntent(app, AdConstants.AdPlacement.MAIN_SCREEN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void mainScreenShowsBothPagesAndItsMenuOpensTheSocialPages() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // each figure stands over its entry: size, speed, usage time, battery
        int[][] figureOverEntry = {{R.id.Ae, R.id.Q7}, {R.id.Ce, R.id.R7}, {R.id.Ge, R.id.S7}, {R.id.we, R.id.P7}};
        for (int[] pair : figureOverEntry) {
            View figure = main.firstPageView.findViewById(pair[0]);
            View entry = main.firstPageView.findViewById(pair[1]);
            assertEquals(((ViewGroup) entry.getParent()).indexOfChild(entry), ((ViewGroup) figure.getParent()).indexOfChild(figure));
        }
        RecyclerView menu = main.secondPageView.findViewById(R.id.Ya);
        assertTrue(menu.getAdapter().getItemCount() >= 4);
        MainPresenter presenter = ReflectionHelpers.getField(main, "presenter");
        int sns = presenter.getAppItems().size() - 1;
        assertEquals(8, presenter.getAppItems().get(sns).action);
        started();
        presenter.onAppItemClick(null, sns);
        assertNotNull(startedOf(PrivateSNSActivity.class));

        main.onSearchBtnClick(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ub).getVisibility());
        for (int i = 0; i < 200 && !presenter.searching; i++) {
            Thread.sleep(20);
        }
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Bb).getVisibility());
    }

    @Test
    public void returningToTheMainScreenRefreshesThePrivateMessagesRowNotThePasswordRow() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainPresenter presenter = ReflectionHelpers.getField(main.get(), "presenter");
        assertEquals(10, presenter.getAppItems().get(0).action);
        NotificationServiceConfigManager.setCleanEnabledManually(true);
        main.pause().resume();
        assertNull(presenter.getAppItems().get(0).key);
        assertEquals(app.getString(R.string.C7), presenter.getAppItems().get(1).key);
    }

    @Test
    public void withADefaultHomeAppAndOverlayAllowedTheMainScreenAsksForNoPermission() {
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(bare.permissionDialog.isShowing()); // no home app chosen on the phone

        LaunchApp.install(app, "com.example.launcher", "Launcher", Intent.CATEGORY_HOME, 0);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.permissionDialog != null && main.permissionDialog.isShowing());
    }

    @Test
    public void eachSettingsRowRunsItsOwnAction() {
        Intent launch = new Intent(app, SettingActivity.class).putExtra("key_auth", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, launch).setup().get();
        SettingPresenter presenter = ReflectionHelpers.getField(settings, "presenter");
        List<TitledList<SettingItem2>> groups = presenter.getGroups();
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(settings)) { };
        started();

        assertEquals(8, groups.get(0).items.get(1).actionId);
        settings.onItemClick(holder.itemView, holder, 0, 1);
        assertNotNull(startedOf(FeedbackActivity.class));

        settings.onItemClick(holder.itemView, holder, 1, 1);
        Intent terms = startedOf(PrivacyPolicyActivity.class);
        assertEquals("web_type_terms", terms.getStringExtra(PrivacyPolicyActivity.EXTRA_WEB_TYPE));

        settings.onItemClick(holder.itemView, holder, 0, 0);
        Intent store = started().get(0);
        assertTrue(String.valueOf(store.getData()).contains("com.superlock.applock"));
    }

    @Test
    public void webPagesLoadTheirAddresses() {
        Intent policy = new Intent(app, PrivacyPolicyActivity.class).putExtra(PrivacyPolicyActivity.EXTRA_WEB_TYPE, "web_type_policy");
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        WebView web = page.findViewById(R.id.ag);
        assertEquals("http://docs.example/app/privacy.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, page.findViewById(R.id.h6).getVisibility());
        assertEquals(app.getString(R.string.R6), ((TextView) page.findViewById(R.id.j5)).getText().toString());

        WebActivity other = Robolectric.buildActivity(WebActivity.class,
                WebActivity.createIntent("http://docs.example/x.html", "X")).setup().get();
        assertEquals("http://docs.example/x.html", shadowOf((WebView) other.findViewById(R.id.ag)).getLastLoadedUrl());
        assertEquals("X", ((TextView) other.findViewById(R.id.uf)).getText().toString());
    }

    @Test
    public void fiveStarsOpenTheStoreFewerOpenFeedback() {
        GoodStarActivity host = Robolectric.buildActivity(GoodStarActivity.class).setup().get();
        FiveStarDialog dialog = (FiveStarDialog) ShadowDialog.getLatestDialog();
        started();
        dialog.findViewById(R.id.vb).performClick();
        dialog.findViewById(R.id.qf).performClick();
        assertNotNull(startedOf(FeedbackActivity.class));
        assertTrue(host.isFinishing());

        GoodStarActivity second = Robolectric.buildActivity(GoodStarActivity.class).setup().get();
        FiveStarDialog again = (FiveStarDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.zb).performClick();
        again.findViewById(R.id.qf).performClick();
        assertTrue(String.valueOf(started().get(0).getData()).contains("com.superlock.applock"));
        assertTrue(LocalSettings.isFiveStarSubmit());
        assertTrue(second.isFinishing());
    }

    @Test
    public void activityStackIsFedAndManageSpaceRestartsFromTheSplash() {
        new AppLifecycleHandler(app);
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                WebActivity.createIntent("http://docs.example/x.html", "X")).setup().get();
        assertTrue(ActivityStack.isActivityRunning(WebActivity.class.getName()));

        ActivityStack.onHomeKeyPressed();
        assertTrue(page.isFinishing());

        Robolectric.buildActivity(ManagerSpaceActivity.class).setup();
        Intent splash = startedOf(SplashActivity.class);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
