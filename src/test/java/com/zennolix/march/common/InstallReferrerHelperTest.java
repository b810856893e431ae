package com.zennolix.march.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.sun.net.httpserver.HttpServer;
import com.zennolix.lib.ads.manager.AdTestSupport;
import com.zennolix.march.http.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * First run: the Play install-referrer service is asked and its referrer and channel are reported.
 * The Play Store and its referrer service are played by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerHelperTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.SERVER_URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void referrerFromPlay_isReportedWithItsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.reset(app);
        List<String> queries = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        playStoreWithReferrer(app, "utm_source=gp&utm_medium=organic");

        InstallReferrerHelper.fetchReferrer();
        shadowOf(Looper.getMainLooper()).idle();

        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!(anyContains(queries, "action=app_new_install_referrer") && anyContains(queries, "ex1=gp"))) {
            assertTrue("not reported: " + queries, System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    private static boolean anyContains(List<String> queries, String part) {
        for (String q : queries) {
            if (q.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static void playStoreWithReferrer(Application app, String referrer) {
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 90000000;
        store.setLongVersionCode(90000000);
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", referrer);
                        return details;
                    }
                });
    }
}
