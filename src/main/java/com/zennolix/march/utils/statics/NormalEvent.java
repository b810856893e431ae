/*
 * Builds and sends one analytics report as an HTTP GET, then records the outcome in preferences. A
 * constructor fixes the action, the type and either one extra or an array of extras. getUrl joins
 * the address from getBaseUrl with the query from buildQuery. isDone opens that URL, counts a 2xx
 * status as success and then calls updateReportState. A true result from isDone, including when no
 * server address is known, tells the caller the event needs no further attempt; false leaves it to
 * be tried again.
 */
package com.zennolix.march.utils.statics;

import android.os.Build;
import android.text.TextUtils;

import com.zennolix.libs.data.InstallData;
import com.zennolix.libs.utils.DateUtils;
import com.zennolix.libs.utils.DeviceUtils;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.http.ApiClient;

import prefs.PreferenceStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/*
 * 作用：上报的普通事件
 */
public class NormalEvent extends StatEvent {

	private static final String LOG_TAG = "NormalType";

	private static final String ENCODING = "UTF-8";

    /**
     * Fixed once at class load according to InstallData.isDebug; whenever this value is empty,
     * getBaseUrl falls back to a system property.
     */
    private static final String BASE_URL = InstallData.isDebug ? "" : "";

	private String action;

	private String type;

    /**
     * A single extra. When it is non-empty it takes priority over extras in buildQuery, so a
     * report carries either ex1 from here or ex1..exN from the array, never both.
     */
    private String extra;
    private String[] extras;

    /**
     * When false, updateReportState writes nothing, so the send result is only returned and not
     * stored.
     */
    private boolean reportEnabled;

    /**
     * For the action "service", extra must parse as a yyyy-MM-dd date. On success it stores that
     * day's timestamp and the current time, and resets the failed-day key to 0; on failure it
     * stores the day under the failed key. Any other action stores succ under
     * "sp_cache_report_prefix_" plus the action, so "app_open" writes the key
     * "sp_cache_report_prefix_app_open".
     */
    private void updateReportState(boolean succ){
        if (!reportEnabled) {
            return;
        }
        if (TextUtils.equals("service", action)) {
            if (succ) {
                PreferenceStore.putLong("sp_report_daily_notify_succ_timestamp", DateUtils.parse(extra, "yyyy-MM-dd").getTime());
                PreferenceStore.putLong("sp_report_service_last_succ_timestamp", System.currentTimeMillis());
                PreferenceStore.putLong("sp_report_daily_notify_failed_timestamp", 0L);
            } else {
                PreferenceStore.putLong("sp_report_daily_notify_failed_timestamp", DateUtils.parse(extra, "yyyy-MM-dd").getTime());
            }
        }else {//普通的cache数据上报
            PreferenceStore.putBoolean("sp_cache_report_prefix_" + action, succ);
        }
    }

    /**
     * Appends the parameters in a fixed order, each value URL-encoded as UTF-8 and joined by '&',
     * without a leading '?' (getUrl adds it). appver, channel and area are constants; the other
     * values come from the event, Build, DeviceUtils and InstallData. On
     * UnsupportedEncodingException the method returns null.
     */
    private String buildQuery() {
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("action").append('=').append(URLEncoder.encode(action, ENCODING)).append('&');
            urlBuilder.append("appver").append('=').append(URLEncoder.encode("4", ENCODING)).append('&');
            urlBuilder.append("brand").append('=').append(URLEncoder.encode(Build.BRAND, ENCODING)).append('&');
            urlBuilder.append("channel").append('=').append(URLEncoder.encode("AppLock", ENCODING)).append('&');
            urlBuilder.append("mid").append('=').append(URLEncoder.encode(DeviceUtils.getMachineId(), ENCODING)).append('&');
            urlBuilder.append("model").append('=').append(URLEncoder.encode(Build.MODEL, ENCODING)).append('&');
            urlBuilder.append("os").append('=').append(URLEncoder.encode(Build.VERSION.RELEASE, ENCODING)).append('&');
            urlBuilder.append("sdk_int").append('=').append(URLEncoder.encode(Build.VERSION.SDK_INT + "", ENCODING)).append('&');
            urlBuilder.append("type").append('=').append(URLEncoder.encode(type, ENCODING)).append('&');
            urlBuilder.append("area").append('=').append(URLEncoder.encode("apse", ENCODING)).append('&');
            urlBuilder.append("lang").append('=').append(URLEncoder.encode(InstallData.language, ENCODING)).append('&');
            urlBuilder.append("user_country").append('=').append(URLEncoder.encode(InstallData.userCountry, ENCODING));

            // Example: extras {"a", "b c"} with no extra adds "&ex1=a&ex2=b+c", since URLEncoder
            // turns a space into '+'.
            if (!TextUtils.isEmpty(extra)) {
                urlBuilder.append('&').append("ex1").append('=').append(URLEncoder.encode(extra, ENCODING));
            }else if (extras != null && extras.length > 0){
                for (int i = 0; i < extras.length; i++){
                    urlBuilder.append('&').append("ex" + (i + 1)).append('=').append(URLEncoder.encode(extras[i], ENCODING));
                }
            }
            return urlBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * While BASE_URL is empty, a run points the report at the server set by the system property
     * ApiClient.SERVER_URL_PROPERTY; with neither there is nowhere to send to.
     */
    private static String getBaseUrl() {
        if (!TextUtils.isEmpty(BASE_URL)) {
            return BASE_URL;
        }
        return System.getProperty(ApiClient.SERVER_URL_PROPERTY, "");
    }

    @Override
    public String getUrl() {
        // The query is rebuilt on every call, so device and install values are read at send time;
        // the full URL is logged at warn level.
        String query = buildQuery();
        String url = getBaseUrl() + '?' + query;
        Logger.warn(LOG_TAG, LOG_TAG + " url :" + url);
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    /**
     * Sends the report (GET getUrl()) and records the result; true when the server answered 2xx.
     * With no server set the event is dropped unsent, as there is nowhere to send it.
     */
    @Override
    public boolean isDone() {
        // Returns true without making a request, so the manager removes the event from its queue
        // instead of keeping it for a retry.
        if (TextUtils.isEmpty(getBaseUrl())) {
            Logger.warn(LOG_TAG, "no report server set, dropped: " + action);
            return true;
        }
        boolean succ = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            // Both limits are in milliseconds, so a server that does not answer ends the attempt
            // after about 15 seconds at each stage.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request, a GET by default, and blocks until the status
            // line arrives or a timeout throws.
            int code = connection.getResponseCode();
            succ = code >= 200 && code < 300;
        } catch (IOException e) {
            Logger.warn(LOG_TAG, "report failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Called after disconnect on both outcomes, so the stored state follows each attempt that
        // reached this point.
        updateReportState(succ);
        return succ;
    }

	public NormalEvent(String action, String type, boolean reportEnabled) {
		super();
		this.action = action;
		this.type = type;
        this.reportEnabled = reportEnabled;
	}

	public NormalEvent(String action, String type, String extra,boolean reportEnabled) {
		super();
		this.action = action;
		this.type = type;
		this.extra = extra;
        this.reportEnabled = reportEnabled;
    }

    /**
     * Leaves extra null, so buildQuery falls through to the array and writes it as ex1..exN.
     */
    public NormalEvent(String action, String type, String[] extras, boolean reportEnabled) {
        this.action = action;
        this.type = type;
        this.reportEnabled = reportEnabled;
        this.extras = extras;
    }

}
