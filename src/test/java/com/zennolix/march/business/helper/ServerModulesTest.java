package com.zennolix.march.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.business.manager.AppListManager;
import com.zennolix.march.business.manager.ThemeManager;
import com.zennolix.march.business.model.ThemeInfo;
import com.zennolix.march.business.model.ThemeModel;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.http.ApiClient;
import com.zennolix.march.http.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.ReplacementServer;
import callback.RequestCallback;

/** The app's server modules, posted by ApiClient to the replacement server and answered by it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerModulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // LockApplication standing for the running app, attached as the system attaches it (its
        // onCreate, the whole start, is left to the start test)
        ReflectionHelpers.callInstanceMethod(new LockApplication(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        server = ReplacementServer.start(folder.newFolder("server"));
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records which callback the module got. */
    static class Result implements RequestCallback {
        volatile String outcome;

        @Override
        public void success() {
            outcome = "success";
        }

        @Override
        public void onFail() {
            outcome = "failure";
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void emailCodeIsMailedToTheOutbox() throws Exception {
        Result result = new Result();
        ThemeHttpApi.sendPasswdEmail("owner@example.com", "4821", result);
        await(() -> result.outcome != null);

        assertEquals("success", result.outcome);
        JSONObject mail = server.getOutbox().get(0);
        assertEquals("owner@example.com", mail.getString("to"));
        assertTrue(mail.getString("body").contains("4821"));
    }

    @Test
    public void emailCodeToABadAddressFailsAndSendsNothing() throws Exception {
        Result result = new Result();
        ThemeHttpApi.sendPasswdEmail("not-an-address", "4821", result);
        await(() -> result.outcome != null);

        assertEquals("failure", result.outcome);
        assertTrue(server.getOutbox().isEmpty());
    }

    @Test
    public void feedbackIsStoredWithItsContactAndDevice() throws Exception {
        Result result = new Result();
        ThemeHttpApi.uploadUserFeedback("me@example.com", "The lock screen shows twice after a call.", result);
        await(() -> result.outcome != null);

        assertEquals("success", result.outcome);
        JSONObject feedback = server.getFeedback().get(0);
        assertEquals("me@example.com", feedback.getString("contact"));
        assertEquals("The lock screen shows twice after a call.", feedback.getString("message"));
        assertEquals(4, feedback.getInt("appVer"));
    }

    @Test
    public void oneBatchAnswersUpdateThemesAndRecommendations() throws Exception {
        server.setUpdate(new JSONObject().put("enable", true).put("type", UpdateHelper.TYPE_UPDATE_TIPS)
                .put("update_version", 5).put("jumpurl", "").put("update_info", new JSONArray().put("Faster unlock")));
        for (String name : new String[]{"Aurora", "Bamboo", "Comet"}) {
            server.addTheme(new JSONObject().put("title", name).put("package_name", "com.superlock.applock.theme." + name)
                    .put("cover", "http://img/" + name + ".png").put("cover_thumb", "http://img/" + name + "_s.png"));
        }
        server.setRecommendedApps(Arrays.asList("com.android.settings"), Arrays.asList("com.whatsapp"));
        Result themes = new Result();
        List<ApiRequest> batch = new ArrayList<>();
        batch.add(new ThemeHttpApi.GuojiUpdateRequest());
        batch.add(new ThemeHttpApi.AppThemeV2ConfigRequest(1, 2, themes));
        batch.add(new ThemeHttpApi.AppRecommendConfigRequest());

        assertTrue(ApiClient.getInstance().requestModules(batch));

        assertEquals(5, LocalSettings.getSelfUpdateVersion());
        assertTrue(UpdateHelper.shouldShowUpdateTips());
        assertEquals("success", themes.outcome);
        List<String> titles = new ArrayList<>();
        for (ThemeInfo info : ThemeManager.getInstance().getThemes()) {
            titles.add(info.name);
        }
        assertTrue(titles.containsAll(Arrays.asList("Aurora", "Bamboo")));
        assertFalse(titles.contains("Comet"));
        assertTrue(ThemeManager.getInstance().isHasMore());
        assertEquals(Arrays.asList("com.android.settings", "com.whatsapp"), AppListManager.getInstance().getRecommendList());
    }

    @Test
    public void themeDetailFillsTheTheme() throws Exception {
        server.addTheme(new JSONObject().put("title", "Dune").put("package_name", "com.superlock.applock.theme.dune")
                .put("cover", "http://img/dune.png").put("cover_thumb", "http://img/dune_s.png").put("is_vip", true));
        ThemeModel theme = new ThemeModel();
        theme.pkgName = "com.superlock.applock.theme.dune";

        ThemeHttpApi.fetchThemeDetailSync(theme, null);

        assertEquals("http://img/dune_s.png", theme.url);
        assertEquals("http://img/dune.png", theme.description);
        assertTrue(theme.used);
    }

    @Test
    public void withoutAnEndpointTheModuleFails() throws Exception {
        server.stop();
        Result result = new Result();
        ThemeHttpApi.sendPasswdEmail("owner@example.com", "4821", result);
        await(() -> result.outcome != null);

        assertEquals("failure", result.outcome);
        assertTrue(server.getOutbox().isEmpty());
    }
}
