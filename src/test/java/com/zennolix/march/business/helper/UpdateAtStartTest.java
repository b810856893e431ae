package com.zennolix.march.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.download.mgr.DownloadManager;
import com.zennolix.march.business.manager.AppListManager;
import com.zennolix.march.http.ApiClient;
import com.zennolix.march.interaction.activities.lock.LockVerifyActivity;
import com.zennolix.march.interaction.views.TipsUpdateView;
import com.zennolix.march.lock.business.data.AppLockDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import appserver.ReplacementServer;

/** The app's own start asks its server for the update and the recommended apps (ThemeHttpApi.prepare). */
@RunWith(RobolectricTestRunner.class)
public class UpdateAtStartTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void serverHoldsADirectDownloadUpdateAndTwoRecommendedApps() throws Exception {
        server = ReplacementServer.start(Files.createTempDirectory("appserver").toFile());
        server.pointAppHere();
        String url = server.publishFile("applock-5-start.apk", new byte[4096]);
        server.setUpdate(new JSONObject().put("enable", true).put("type", UpdateHelper.TYPE_DIRECT_DOWNLOAD)
                .put("update_version", 5).put("jumpurl", url).put("update_info", new JSONArray().put("Fixes")));
        server.setRecommendedApps(Arrays.asList("com.android.settings"), Arrays.asList("com.whatsapp"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ApiClient.SERVER_URL_PROPERTY);
    }

    @Test
    public void startStoresUpdateAndRecommendationsAndTheLockScreensBannerOpensTheInstaller() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        ServerModulesTest.await(() -> DownloadManager.getInstance().isDownloaded());
        assertEquals(5, LocalSettings.getSelfUpdateVersion());
        assertEquals(Arrays.asList("com.android.settings", "com.whatsapp"), AppListManager.getInstance().getRecommendList());

        AppLockDataManager.getInstance().setPatternPwd("0125");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockVerifyActivity.class)
                .putExtra("key_lock_pwd_type", 1).putExtra("key_app_pkg_name", "com.example.bank");
        LockVerifyActivity lock = Robolectric.buildActivity(LockVerifyActivity.class, intent).setup().get();
        ViewGroup page = lock.findViewById(R.id.Cb);
        View banner = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            banner = page.getChildAt(i) instanceof TipsUpdateView ? page.getChildAt(i) : banner;
        }
        banner.performClick();
        Intent install = shadowOf(lock).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the downloaded file through a content uri it is allowed to open
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor apk = lock.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals(new File(DownloadManager.getInstance().getApkFilePath()).length(), apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
