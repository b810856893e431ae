package com.zennolix.march.business.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.zennolix.march.business.download.mgr.DownloadManager;
import com.zennolix.march.business.helper.ThemeHttpApi;
import com.zennolix.march.business.helper.UpdateHelper;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import appserver.ReplacementServer;

/** Self-update: the update config names an APK, DownloadManager fetches it over OkHttp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfUpdateDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReplacementServer server;
    private final byte[] apk = new byte[100 * 1024];

    @Before
    public void setUp() throws Exception {
        // LockApplication standing for the running app, attached as the system attaches it (its
        // onCreate, the whole start, is left to the start test)
        ReflectionHelpers.callInstanceMethod(new LockApplication(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server = ReplacementServer.start(folder.newFolder("server"));
        server.pointAppHere();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void directDownloadUpdateFetchesTheApkBeforeItIsOffered() throws Exception {
        // the device is online
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        String url = server.publishFile("applock-5.apk", apk);
        server.setUpdate(new JSONObject().put("enable", true).put("type", UpdateHelper.TYPE_DIRECT_DOWNLOAD)
                .put("update_version", 5).put("jumpurl", url).put("update_info", new JSONArray().put("Fixes")));
        List<ApiRequest> modules = Collections.singletonList(new ThemeHttpApi.GuojiUpdateRequest());

        assertTrue(ApiClient.getInstance().requestModules(modules));
        long end = System.currentTimeMillis() + 10000;
        while (!DownloadManager.getInstance().isDownloaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertArrayEquals(apk, Files.readAllBytes(new File(DownloadManager.getInstance().getApkFilePath()).toPath()));
        assertTrue(UpdateHelper.isUpdateAvailable());
        assertEquals("direct_download_install", UpdateHelper.getUpdateTipType());
    }

    @Test
    public void downloadResumesFromItsTempFile() throws Exception {
        String url = server.publishFile("resume.apk", apk);
        File dest = new File(folder.getRoot(), "resume.apk");
        Files.write(new File(FileDownloader.toTempPath(dest.getPath())).toPath(), java.util.Arrays.copyOf(apk, 4000));

        new FileDownloader(new DownloadItem("1", url, dest.getPath(), null)).download();

        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
        assertFalse(new File(FileDownloader.toTempPath(dest.getPath())).exists());
    }

    @Test
    public void missingFileReportsAnErrorAndKeepsNoFile() throws Exception {
        File dest = new File(folder.getRoot(), "gone.apk");
        final Throwable[] error = new Throwable[1];
        FileDownloader downloader = new FileDownloader(new DownloadItem("2", server.getBaseUrl() + "files/gone.apk", dest.getPath(), null));
        downloader.addListener(new FileDownloader.DownloadListener() {
            @Override public void onDone() { }
            @Override public void onProgress(float progress) { }
            @Override public void onError(Throwable throwable) { error[0] = throwable; }
            @Override public void onStart() { }
        });

        downloader.download();

        assertTrue(error[0] != null);
        assertFalse(dest.exists());
    }
}
