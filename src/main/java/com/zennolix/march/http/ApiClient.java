/*
 * Sends one or more module requests as a single encrypted form POST and routes each module's part
 * of the reply back to it. postModules merges a device description, built once when the class
 * loads, with a timestamp and each module's post data under "modules". It then encrypts and
 * Base64-encodes the JSON and derives the URL path from a hash of that text. A reply counts only
 * when errno is 0, and its "modules" object is split by module name. The async methods post on a
 * worker thread through ThreadUtil and call onResult on the main thread; requestSync and
 * requestModules call back on the caller's thread.
 */
package com.zennolix.march.http;

import android.os.Build;
import android.text.TextUtils;

import com.zennolix.libs.data.InstallData;
import com.zennolix.libs.utils.CryptoUtils;
import com.zennolix.libs.utils.DeviceIdUtils;
import com.zennolix.libs.utils.StorageUtils;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.utils.CpuHelper;
import com.zennolix.march.utils.FileSizeUtils;
import com.zennolix.march.utils.MemoryUtils;

import collections.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static final String TAG = "HttpClient";

    /**
     * Created on first use and reused; the static client and base params are shared by all
     * callers.
     */
    private static ApiClient instance;

    private static OkHttpClient okHttpClient;
    /**
     * Device description JSON as text, set once when the class loads; it stays null if building it
     * throws JSONException.
     */
    private static String baseParams;

    private ApiClient(){
    }

    static {
        // Built once per process from values read at class load, so later changes to InstallData
        // language or country do not reach it.
        JSONObject baseObject = new JSONObject();
        try {
            baseObject.put("model", Build.MODEL);
            baseObject.put("brand", Build.BRAND);
            baseObject.put("appVer", 4);
            baseObject.put("channel", "AppLock");
            baseObject.put("mid", DeviceIdUtils.getMachineId());
            baseObject.put("cpu_id", CpuHelper.getCpuSignature());
            baseObject.put("ram_size", MemoryUtils.getTotalMemoryMb());
            baseObject.put("rom_size", StorageUtils.formatSize(FileSizeUtils.getTotalStorageSize()));
            baseObject.put("lang", InstallData.language);
            baseObject.put("user_country", InstallData.userCountry);
            baseObject.put("area", "apse");

            baseParams = baseObject.toString();

        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
    }

    public static JSONObject buildBaseParams() {
        JSONObject baseObject = null;
        try {
            // Parses a fresh copy of the shared text, so adding "t" never changes baseParams; any
            // failure returns null.
            baseObject = new JSONObject(baseParams);
            // t is the send time in epoch milliseconds, so the same modules posted at different
            // milliseconds produce different bodies.
            baseObject.put("t", System.currentTimeMillis());
        } catch (Throwable e) {
            Logger.warn(TAG, "build base object failed", e);
            baseObject = null;
        }
        return baseObject;
    }

    // Salted double MD5 of the post data, used to fill the endpoint URL.
    private static String buildUrl(String postData) {
        // The hash covers the Base64 ciphertext that is also sent as the data field, so the path
        // is tied to that exact body.
        String md5 = CryptoUtils.md5String(postData);
        md5 = "SALT_PREFIX_" + md5 + "_SALT_SUFFIX";
        md5 = CryptoUtils.md5String(md5);
        return md5;
    }

    public static OkHttpClient getOkHttpClient() {
        // Built on first use and then reused; in debug builds full request and response bodies are
        // logged.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (InstallData.DEBUG) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * While URL_FORMAT is empty, a run points the app at a server on this machine with this system
     * property (a base URL such as http://127.0.0.1:8080/); the post goes to base + the URL hash.
     */
    public static final String SERVER_URL_PROPERTY = "applock.server.url";

    /**
     * Returns "" when the property is unset or empty; otherwise joins base and path with one
     * slash, adding one only when the base does not already end with it.
     */
    static String getServerUrl(String path) {
        String base = System.getProperty(SERVER_URL_PROPERTY, "");
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * With an empty format, String.format returns "" whatever hash it gets, which sends
     * postModules on to getServerUrl.
     */
    interface UrlFormat {
        // Endpoint URL format; empty for both debug and release.
        String URL_FORMAT = InstallData.DEBUG ? "" : "";

    }

    private JSONObject postModule(ApiRequest module) {

        // Wraps one request in a one-element list so single and batch sends share one code path.
        return postModules(CollectionUtil.listOf(module));
    }


    private JSONObject postModules(List<ApiRequest> modules) {

        // A null or empty list sends nothing and returns null, which callers treat as failure.
        if (CollectionUtil.isEmpty(modules)) {
            Logger.warn(TAG, "shit, module list is empty");
            return null;
        }

        // If this is null, the put below throws and the catch returns null.
        JSONObject baseObject = buildBaseParams();
        try {
            JSONObject modulesObject = new JSONObject();
            for (ApiRequest requestService : modules) {
                // A module with an empty name or null post data is logged and left out, and the
                // request is still sent with the rest.
                if (!TextUtils.isEmpty(requestService.getModuleName())) {
                    if (requestService.buildPostData() != null) {
                        modulesObject.put(requestService.getModuleName(),
                                requestService.buildPostData());
                    } else {
                        Logger.warn(TAG, String.format("shit, module %s post null object",
                                requestService.getModuleName()));
                    }
                } else {
                    Logger.warn(TAG, String.format("shit, module %s got empty moduleName",
                            requestService.getClass().getSimpleName()));
                }
            }
            baseObject.put("modules", modulesObject);
        } catch (Throwable e) {
            Logger.error(TAG, "shit, construct post data failed, module list: " + modules.toString(), e);
            return null;
        }

        String postData = baseObject.toString();

        // Encrypts the whole JSON with the library's default key and Base64-encodes it; this text
        // is both the form field and the input to the URL hash.
        String encryptPostData = CryptoUtils.encodeBase64(CryptoUtils.encryptWithDefaultKey(postData));
        // The format receives the hash; if the result is empty the system property base is tried
        // next, and with neither the post is skipped.
        String urlStr = String.format(UrlFormat.URL_FORMAT, buildUrl(encryptPostData));
        if (TextUtils.isEmpty(urlStr)) {
            urlStr = getServerUrl(buildUrl(encryptPostData));
        }
        if (TextUtils.isEmpty(urlStr)) {
            Logger.warn(TAG, "no endpoint, post skipped");
            return null;
        }

        FormBody formBody = new FormBody.Builder().add("data", encryptPostData)
                .build();

        Request request = new Request.Builder().url(urlStr)
                .post(formBody)
                .build();

        String responseStr;
        try {
            // Runs synchronously on the calling thread, so postModules must stay off the main
            // thread; the async methods move it to a worker.
            Response response = getOkHttpClient().newCall(request).execute();
            responseStr = response.body().string();
            if (response.isSuccessful() && !TextUtils.isEmpty(responseStr)) {
                try {
                    JSONObject json = new JSONObject(responseStr);
                    // A missing or non-numeric errno reads as -1, so only an explicit 0 counts as
                    // success; anything else falls through to return null.
                    boolean success = json.optInt(ResponseKeys.KEY_ERRNO, -1) == 0;
                    Logger.info(TAG, String.format("success to get result from server," + " " +
                                    "errno=%d, msg=%s", json.optInt(ResponseKeys.KEY_ERRNO,
                            -1), json.optString("msg")));
                    if (success) {
                        // The result is keyed by module name so each caller takes its own entry;
                        // it is null when the reply has no modules object.
                        return json.optJSONObject("modules");
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, "invalid response: " + responseStr, e);
                }
            } else {
                Logger.warn(TAG, "post failed, responseCode:" + response.code()
                        + " str:" + responseStr);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "post failed becoz of unknown reason", e);
        }
        // Every failure, whether transport, JSON parsing or a nonzero errno, ends here with null.
        return null;
    }


    /**
     * request and requestAll only forward to the async methods, so results arrive later on the
     * main thread.
     */
    public void request(ApiRequest request) {
        requestModuleAsync(request);
    }

    public void requestAll(List<ApiRequest> requests) {
        requestModulesAsync(requests);
    }

    /**
     * A blocking call that also hands the module its result (success false and null data on failure).
     */
    public JSONObject requestSync(ApiRequest module) {
        // Unlike the async methods, success here is just result != null and result is already this
        // module's entry, so a reply without that entry reports failure.
        JSONObject result = requestModule(module);
        // A null module gets no callback; requestModule has already returned null for it.
        if (module != null) {
            module.onResult(result != null, result);
        }
        return result;
    }

    public void requestModuleAsync(final ApiRequest request) {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = postModule(request);
                if (request != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // success reflects the whole post while data is this module's entry,
                            // so a request can get success true with null data when the reply
                            // lacks its name.
                            JSONObject json = result != null ? result.optJSONObject(request.getModuleName
                                    ()) : null;
                            if (json != null) {
                                request.onResult(result != null, json);
                            } else {
                                request.onResult(result != null, json);
                            }
                        }
                    });
                }
            }
        });

    }

    public void requestModulesAsync(final List<ApiRequest> requests) {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // All requests share one post and so one success flag; each gets its own entry
                // from the modules reply, or null.
                final JSONObject result = postModules(requests);
                if (requests != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ApiRequest request : requests) {
                                JSONObject json = result != null ? result.optJSONObject
                                        (request.getModuleName()) : null;
                                if (json != null) {
                                    request.onResult(result != null, json);
                                } else {
                                    request.onResult(result != null, json);
                                }

                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Blocking batch form: posts on the calling thread, calls back each request there, and returns
     * whether the post itself succeeded, whatever each module's entry holds; a null list returns
     * false.
     */
    public boolean requestModules(List<ApiRequest> requests) {
        boolean success = true;
        JSONObject result = postModules(requests);
        if (requests != null) {

            for (ApiRequest request : requests) {
                JSONObject json = result != null ? result.optJSONObject
                        (request.getModuleName()) : null;
                if (json != null) {
                    request.onResult(result != null, json);
                } else {
                    request.onResult(result != null, json);
                }

            }
            success = (result != null);
        } else {
            success = false;
        }

        return success;
    }

    /**
     * True only for a 2xx reply; the response is closed either way, and any exception, including a
     * network failure, gives false.
     */
    public boolean executeSuccess(Request request) {
        try {
            Response execute = getOkHttpClient().newCall(request).execute();
            try {
                if (execute.isSuccessful()) {
                    return true;
                }
            } finally {
                execute.close();
            }
        } catch (Throwable e) {
            Logger.warn(TAG, e);
        }
        return false;
    }

    /**
     * The body is read before the status check; non-2xx replies and exceptions both give null.
     */
    public String executeForString(Request request) {
        try {
            Response execute = getOkHttpClient().newCall(request).execute();
            String result = execute.body().string();
            if (execute.isSuccessful()) {
                return result;
            }
        } catch (Throwable e) {
            Logger.warn(TAG, e);
        }
        return null;
    }

    /**
     * Blocking single-module call that returns only this module's entry and makes no onResult
     * call; null means the post failed or the reply has no entry under the name.
     */
    public JSONObject requestModule(ApiRequest module) {
        JSONObject result;
        if (module == null) {
            Logger.warn(TAG, "shit, module is null");
            return null;
        }
        List<ApiRequest> moduleList = new ArrayList<>(1);
        moduleList.add(module);
        JSONObject moduleResultMap = postModules(moduleList);
        if (moduleResultMap != null) {
            result = moduleResultMap.optJSONObject(module.getModuleName());
        } else {
            result = null;
        }
        return result;
    }

}
