/*
 * Defines the requests the app sends through ApiClient and the static entry points that build and
 * submit them. Each request class supplies an API name, builds its JSON parameters and interprets
 * the reply in handleResponse, where a reply counts as success only when the transport succeeded,
 * a body is present and its errno is 0; the payload sits under "data". Results go either to a
 * caller's listener or into LocalSettings and the managers, and UpdateHelper later reads the
 * self-update values stored here. Every handleResponse returns true, whatever the outcome.
 */
package com.zennolix.march.business.helper;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.ScreenUtils;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.download.mgr.DownloadManager;
import com.zennolix.march.business.manager.AppListManager;
import com.zennolix.march.business.manager.RecommendAppManager;
import com.zennolix.march.business.manager.ThemeManager;
import com.zennolix.march.business.model.ThemeModel;
import com.zennolix.march.http.ApiClient;
import com.zennolix.march.http.ApiRequest;
import com.zennolix.march.utils.CpuHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import callback.ThemeDetailCallback;

/**
 * 提供{@link ApiClient}请求相关的接口和回调结构
 */
public class ThemeHttpApi {
    /**
     * At start: the modules whose results the app keeps (update info, recommended apps), in one post.
     */
    public static void prepare() {
        // Both startup requests are passed to requestAll together in one list.
        ArrayList<ApiRequest> modules = new ArrayList<>(2);
        modules.add(new GuojiUpdateRequest());
        modules.add(new AppRecommendConfigRequest());
        ApiClient.getInstance().requestAll(modules);
    }

    /**
     * Sends the email and password given to the constructor; the listener hears success only for
     * errno 0, and failure for a failed transport, a missing body or any other errno.
     */
    public static class PasswdEmailRequest implements ApiRequest {
        public static final String API_NAME = "sendPasswdEmail";

        String email;
        String passwd;
        RequestCallback listener;

        /**
         * Package-private, so code outside this package goes through sendPasswdEmail.
         */
        PasswdEmailRequest(String email, String passwd, RequestCallback listener) {
            this.email = email;
            this.passwd = passwd;
            this.listener = listener;
        }

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    if (listener != null) {
                        listener.success();
                    }
                } else {
                    if (listener != null) {
                        listener.failure();
                    }
                }
            } else {
                if (listener != null) {
                    listener.failure();
                }
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {
            JSONObject r = new JSONObject();
            try {
                r.put("email", email);
                r.put("passwd", passwd);
            } catch (JSONException e) {
                // A put that throws keeps the fields added before it, and the partly filled object
                // is still returned.
                e.printStackTrace();
            }
            return r;
        }
    }

    public static class SubscribeSeniorTabGuideRequest implements ApiRequest {

        public static final String API_NAME = "getSubscribeSeniorTabGuideConfig";

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                resultObject.optInt("errno");
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {
            return new JSONObject();
        }
    }

    /**
     * Fetches the self-update configuration and stores it for UpdateHelper.
     */
    public static class GuojiUpdateRequest implements ApiRequest {

        public static final String API_NAME = "getGuojiUpdateConfig";

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {

                    //成功
                    try {
                        JSONObject data = resultObject.optJSONObject("data");

                        // 如果收到的数据不为空
                        if (data != null && data.length() > 0) {

                            // Each value is written even when its key is missing, because
                            // optBoolean, optInt and optString then return false, 0 and ""; a
                            // reply without "enable" therefore turns self-update off.
                            LocalSettings.setSelfUpdateEnable(data.optBoolean("enable"));
                            LocalSettings.setSelfUpdateForceUpdate(data.optBoolean("force_update"));
                            LocalSettings.setSelfUpdateType(data.optInt("type"));
                            LocalSettings.setSelfUpdateVersion(data.optInt("update_version"));
                            LocalSettings.setSelfUpdateAddress(data.optString("jumpurl"));

                            // update_info is overwritten only when it is present as an array, so
                            // otherwise the earlier stored value remains.
                            JSONArray jsonArray = data.optJSONArray("update_info");
                            if (jsonArray != null) {
                                LocalSettings.setSelfUpdateInfo(jsonArray.toString());
                            }

                            // 直接下载类型且有地址时开始下载
                            if (data.optInt("type") == UpdateHelper.TYPE_DIRECT_DOWNLOAD) {
                                if (!TextUtils.isEmpty(data.optString("jumpurl"))) {
                                    DownloadManager.getInstance().startDownload();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any exception is logged and swallowed; settings written before it stay
                        // in place.
                        Logger.exception("getGuojiUpdateConfig", e);
                    }

                }
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {
            return new JSONObject();
        }
    }

    /**
     * Wraps the single request in a one-element list for requestAll.
     */
    public static void sendPasswdEmail(String email, String passwd, RequestCallback listener) {
        ArrayList<ApiRequest> modules = new ArrayList<>(1);
        modules.add(new PasswdEmailRequest(email, passwd, listener));

        ApiClient.getInstance().requestAll(modules);
    }

    public static class UserFeedbackRequest implements ApiRequest {
        public static final String API_NAME = "uploadUserFeedback";

        String message;
        String contact;
        RequestCallback listener;

        /**
         * Takes contact before message, the reverse of the field order.
         */
        UserFeedbackRequest(String contact, String message, RequestCallback listener) {
            this.message = message;
            this.contact = contact;
            this.listener = listener;
        }

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    if (listener != null) {
                        listener.success();
                    }
                } else {
                    if (listener != null) {
                        listener.failure();
                    }
                }
            } else {
                if (listener != null) {
                    listener.failure();
                }
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {
            JSONObject r = new JSONObject();
            try {
                // Device details go out with the feedback; firmware_info and gpu are always sent
                // as empty strings.
                r.put("firmware_info", "");
                r.put("sys_version", Build.VERSION.RELEASE);
                // Locale.ENGLISH keeps ASCII digits in the text; a 1080 by 1920 screen gives
                // "1080x1920".
                r.put("screen_resolution",
                        String.format(Locale.ENGLISH, "%dx%d", ScreenUtils.getScreenWidth(AppContext.get()),
                                ScreenUtils.getScreenHeight(AppContext.get())));
                r.put("cpu_core", CpuHelper.getCoreCount());
                r.put("cpu_model", CpuHelper.getModel());
                r.put("cpu_freq", CpuHelper.getFrequency());
                r.put("cpu_hd", CpuHelper.getHardware());
                r.put("message", message);
                r.put("contact", contact);
                r.put("gpu", "");
            } catch (JSONException e) {
                // A put that throws is logged, and the fields added before it are still sent.
                Logger.error("SDCardUtils", Log.getStackTraceString(e));
            }
            return r;
        }
    }

    public static void uploadUserFeedback(String contact, String message, RequestCallback listener) {
        ArrayList<ApiRequest> modules = new ArrayList<>(1);
        modules.add(new UserFeedbackRequest(contact, message, listener));

        ApiClient.getInstance().requestAll(modules);
    }

    /**
     * Fetches one page of themes; page and size are sent exactly as given.
     */
    public static class AppThemeV2ConfigRequest implements ApiRequest {
        public static final String API_NAME = "getAppThemeV2Config";

        int page;
        int size;
        RequestCallback listener;

        AppThemeV2ConfigRequest(int page, int size, RequestCallback listener) {
            this.page = page;
            this.size = size;
            this.listener = listener;
        }

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    JSONObject data = resultObject.optJSONObject("data");

                    // 如果收到的数据不为空
                    if (data != null && data.length() > 0) {
                        // Success needs a non-empty data object that holds a "list" array;
                        // everything else reports failure.
                        Logger.debug("SDCardUtils", "AppThemeV2ConfigModule " + data);
                        // The themes are handed to ThemeManager only inside this branch, so
                        // without a listener a successful reply is not stored.
                        if (listener != null) {
                            JSONArray themes = data.optJSONArray("list");
                            // A missing has_next_page counts as no next page.
                            boolean hasNext = data.optBoolean("has_next_page", false);
                            if(themes!=null) {
                                // The array is passed as its JSON text together with the paging
                                // flag.
                                ThemeManager.getInstance().addThemes(themes.toString(), hasNext);
                                listener.success();
                            } else {
                                listener.failure();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.failure();
                        }
                    }
                } else {
                    // 错误
                    if (listener != null) {
                        listener.failure();
                    }
                }
            } else {
                // 错误
                if (listener != null) {
                    listener.failure();
                }
            }
            return true;
        }

        @Override
        public JSONObject buildParams() {
            JSONObject r = new JSONObject();
            try {
                r.put("page", page);
                r.put("size", size);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return r;
        }
    }

    public static void fetchAppThemeV2Config(int page, int size, RequestCallback listener) {
        // Submits this single request through request() instead of a requestAll list.
        ApiClient.getInstance().request(new AppThemeV2ConfigRequest(page, size, listener));
    }

    /**
     * 获取主题详情-异步
     *
     * @param theme    主题（按pkg请求）
     * @param listener 返回
     * @see  ThemeDetailCallback
     */
    public static void fetchThemeDetail(ThemeModel theme, ThemeDetailCallback listener) {
        ApiClient.getInstance().request(new ThemeDetailRequest(theme, listener));
    }

    /**
     * 获取主题详情-同步
     * 该接口是同步请求无进度回调
     *
     * @param theme    主题（按pkg请求）
     * @param listener 返回
     * @see  ThemeDetailCallback
     */
    public static JSONObject fetchThemeDetailSync(ThemeModel theme, ThemeDetailCallback listener) {
        // Returns whatever requestSync returns for this request.
        return ApiClient.getInstance().requestSync(new ThemeDetailRequest(theme, listener));
    }

    /**
     * 获取主题详情 Module
     */
    public static class ThemeDetailRequest implements ApiRequest {
        public static final String API_NAME = "getThemeDetail";
        ThemeModel theme;
        ThemeDetailCallback callback;

        ThemeDetailRequest(ThemeModel theme, ThemeDetailCallback callback) {
            this.theme = theme;
            this.callback = callback;
        }

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    JSONObject data = resultObject.optJSONObject("data");
                    // 如果收到的数据不为空
                    if (data != null && data.length() > 0) {
                        // cover_thumb goes to url, cover to description and is_vip to used;
                        // missing keys give "" and false.
                        theme.url = data.optString("cover_thumb");
                        theme.description = data.optString("cover");
                        theme.used = data.optBoolean("is_vip");
                    } else {
                        // errorCode 3 marks an errno of 0 with empty data; the log line and the
                        // callback still follow.
                        theme.errorCode = 3;
                    }
                    Logger.info("loadInstallTheme imgUrl : " + theme.url + " thumbUrl "
                            + theme.description + " isVip "+theme.used+" result " + resultObject);
                    if(callback!=null){
                        callback.onResult(theme);
                    }
                } else {
                    // 错误 errno != 0
                    theme.errorCode = 2;
                    if(callback!=null){
                        callback.onResult(theme);
                    }
                }
            } else {
                // 错误
                theme.errorCode = 2;
                if(callback!=null){
                    callback.onResult(theme);
                }
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {
            JSONObject r = new JSONObject();
            try {
                // The detail is looked up by package name; theme must not be null, because this
                // line and handleResponse read its fields.
                r.put("package_name", theme.pkgName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return r;
        }
    }

    /**
     * Collects recommended package names and passes them to RecommendAppManager and
     * AppListManager.
     */
    public static class AppRecommendConfigRequest implements ApiRequest {
        public static final String API_NAME = "getAppRecommendConfig";

        /**
         * Filled by parseAppList during handleResponse; prepare() creates a fresh request each
         * time, so the list starts empty.
         */
        ArrayList<String> appPackages = new ArrayList<>();

        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    LocalSettings.setLastHttpReqTime(System.currentTimeMillis());
                    try {
                        JSONObject data = resultObject.optJSONObject("data");
                        // 如果收到的数据不为空
                        if (data != null && data.length() > 0) {
                            // System apps come first, then third-party ones, in one list in that
                            // order; duplicates are kept.
                            parseAppList(data.optJSONArray("app_system"));
                            parseAppList(data.optJSONArray("app_thirdpart"));
                        }

                        // With no names collected, neither manager is called.
                        if (!appPackages.isEmpty()) {
                            RecommendAppManager.getInstance().saveApps(appPackages);
                            AppListManager.getInstance().updateRecommendApps(appPackages);
                        }
                    } catch (Throwable e) {
                        Logger.exception("getAppRecommendConfig", e);
                    }

                }
            }

            return true;
        }

        void parseAppList(JSONArray array) {
            if (array == null || array.length() <= 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A non-string entry throws on the cast; it is caught, and only that entry is
                    // skipped.
                    String packageName = (String) array.get(i);
                    appPackages.add(packageName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public JSONObject buildParams() {
            return new JSONObject();
        }
    }

    /**
     * 获取购买解锁界面配置接口
     */
    public static class SubscribeOutUnlockGuideRequest implements ApiRequest {
        public static final String API_NAME = "getSubscribeOutUnlockGuidePayConfig";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            return true;
        }

        @Override
        public JSONObject buildParams() {

            return new JSONObject();
        }
    }

    public static class SubscribeAddNumberGuideRequest implements ApiRequest {
        public static final String API_NAME = "getSubscribeAddNumberGuideConfig";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null && resultObject.optInt("errno") == 0) {
                //成功
                resultObject.optJSONObject("data");
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {


            return new JSONObject();
        }
    }

    /**
     * 主题最新ID接口
     */
    public static class ThemeLastIdRequest implements ApiRequest {
        public static final String API_NAME = "getThemeLastId";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null && resultObject.optInt("errno") == 0) {
                //成功
                resultObject.optJSONObject("data");
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {


            return new JSONObject();
        }
    }

    /**
     * 通用配置接口
     */
    public static class GlobalConfigRequest implements ApiRequest {
        public static final String API_NAME = "getGlobalConfig";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    try {
                        JSONObject data = resultObject.optJSONObject("data");
                        if (data != null) {
                            data.length();
                        }
                    } catch (Throwable e) {
                        Logger.exception("getGlobalConfig", e);
                    }

                }
            }

            return true;
        }

        @Override
        public JSONObject buildParams() {

            return new JSONObject();
        }
    }

    public static class ThemeSubscribeRequest implements ApiRequest {
        public static final String API_NAME = "getThemeSubscribeConfig";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            return true;
        }

        @Override
        public JSONObject buildParams() {


            return new JSONObject();
        }
    }

    /**
     * 订阅固定入口是否展示配置接口
     */
    public static class SubscribeFixedEntranceRequest implements ApiRequest {
        public static final String API_NAME = "getSubscribeFixedEntranceShowConfig";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            return true;
        }

        @Override
        public JSONObject buildParams() {

            return new JSONObject();
        }
    }

    /**
     * 推送控制配置接口
     */
    public static class PushNotifyControlRequest implements ApiRequest {
        public static final String API_NAME = "getPushNotifyControlConfig";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            // On errno 0, records the request time as AppRecommendConfigRequest does, then logs a
            // non-empty data object at warn level; nothing else is stored.
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    LocalSettings.setLastHttpReqTime(System.currentTimeMillis());
                    try {
                        JSONObject data = resultObject.optJSONObject("data");

                        // 如果收到的数据不为空
                        if (data != null && data.length() > 0) {
                            Logger.warn("getPushNotifyControlConfig", data.toString());
                        }
                    } catch (Throwable e) {
                        Logger.exception("getPushNotifyControlConfig", e);
                    }
                }
            }

            return true;
        }

        @Override
        public JSONObject buildParams() throws JSONException {


            return new JSONObject();
        }
    }

    public static class LockFaceTipControlRequest implements ApiRequest {
        public static final String API_NAME = "getLockFaceTipControlConfig";


        @Override
        public String getApiName() {
            return API_NAME;
        }

        @Override
        public boolean handleResponse(boolean success, JSONObject resultObject) {
            // Follows the same pattern as PushNotifyControlRequest: on errno 0 it records the
            // request time and logs non-empty data.
            if (success && resultObject != null) {
                int errno = resultObject.optInt("errno");
                if (errno == 0) {
                    //成功
                    LocalSettings.setLastHttpReqTime(System.currentTimeMillis());
                    try {
                        JSONObject data = resultObject.optJSONObject("data");

                        // 如果收到的数据不为空
                        if (data != null && data.length() > 0) {
                            Logger.warn("getLockFaceTipControlConfig", data.toString());
                        }
                    } catch (Throwable e) {
                        Logger.exception("getLockFaceTipControlConfig", e);
                    }
                }
            }

            return true;
        }

        @Override
        public JSONObject buildParams() throws JSONException {


            return new JSONObject();
        }
    }
}
