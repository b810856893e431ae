package com.zennolix.march.utils.statics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zennolix.lib.ads.manager.AdTestSupport;
import com.zennolix.march.http.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The statistics queue: an event is sent to the report server and leaves the queue only once the
 * server took it; a refused one is sent again after the back-off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsManagerTest {
    private static final String ACTION = "action=app_new_install_channel";
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.SERVER_URL_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void refusedEvent_isRetriedAfterBackOff_untilTheServerTakesIt() throws Exception {
        AdTestSupport.reset(RuntimeEnvironment.getApplication());
        List<String> queries = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            boolean mine = query != null && query.contains(ACTION);
            if (mine) {
                queries.add(query);
            }
            exchange.sendResponseHeaders(mine && queries.size() == 1 ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        StatisticsManager.getInstance().sendWithExtra("app_env", "app_new_install_channel", "gp", true);
        // refused: the event stays queued and the retry is scheduled on the main looper
        waitFor(() -> queries.size() == 1 && queued() == 1
                && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertTrue(queries.get(0).contains("type=app_env"));
        assertTrue(queries.get(0).contains("ex1=gp"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> queries.size() == 2 && queued() == 0);
    }

    private static int queued() {
        int n = 0;
        for (StatEvent event : StatisticsManager.getInstance().events) {
            if (event instanceof NormalEvent && ((NormalEvent) event).getAction().equals("app_new_install_channel")) {
                n++;
            }
        }
        return n;
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.holds()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }
}
