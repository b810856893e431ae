/*
 * Runs a one-shot Android service that takes a channel, a package name and an APK path from intent
 * extras and asks SkinManager to load a skin from that APK. The static start helpers put the three
 * values under the key constants, and onStartCommand reads them back and passes them to
 * startSkinChange. The listener logs progress, shows a toast on completion, and stops the service
 * after completion or error. Every path returns START_NOT_STICKY, so the system does not restart
 * the service with a null intent after killing it.
 */
package com.zennolix.march.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zennolix.march.R;
import com.zennolix.march.lock.themes.SkinManager;
import com.zennolix.march.utils.ToastUtils;

import skin.SkinChangeListener;

public class SkinExchangeService extends Service {

    private static final String TAG = "ChangeSkinService";
    private static final String KEY_CHANNEL = "key_channel";
    private static final String KEY_PKG_NAME = "key_pkg_name";
    private static final String KEY_APK_PATH = "key_apk_path";

    private SkinChangeListener skinListener;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored and gets the same non-sticky result.
        if (intent != null) {
            String channel = intent.getStringExtra(KEY_CHANNEL);
            String pkgName = intent.getStringExtra(KEY_PKG_NAME);
            String apkFilePath = intent.getStringExtra(KEY_APK_PATH);
            // All three extras are required, and TextUtils.isEmpty treats null and "" alike, so
            // one missing extra ends the request before any load starts.
            if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(pkgName)
                    || TextUtils.isEmpty(apkFilePath)) {
                return START_NOT_STICKY;
            }
            startSkinChange(channel, pkgName, apkFilePath);
        }
        return START_NOT_STICKY;
    }

    private void startSkinChange(String channel, String pkgName, String apkFilePath) {
        // SkinManager holds listeners weakly: the field keeps this one until the service stops.
        SkinManager.getInstance().loadSkin(apkFilePath, pkgName, channel, skinListener =
                new SkinChangeListener() {
                    @Override
                    public void onStart(String channel, String pkgName) {
                        Log.i(TAG, "changeSkin start ");
                    }

                    @Override
                    public void onComplete(String channel, String pkgName) {
                        Log.i(TAG, "changeSkin complete ");
                        // Shows the string resource p9 as a toast before the service stops.
                        ToastUtils.show(getString(R.string.p9));
                        // stopSelf() without a start id stops the service even if another start
                        // request arrived while this load was running.
                        stopSelf();
                    }

                    @Override
                    public void onError(String channel, String pkgName, Exception e) {
                        Log.e(TAG, "changeSkin error " + e);
                        stopSelf();
                    }
                });
    }

    public static void startExchange(Context context, String channel, String pkgName, String apkFilePath) {
        start(context, channel, pkgName, apkFilePath);
    }

    public static void start(Context context, String channel, String pkgName, String apkFilePath) {
        Intent i = new Intent(context, SkinExchangeService.class);
        i.putExtra(KEY_CHANNEL, channel);
        i.putExtra(KEY_PKG_NAME, pkgName);
        i.putExtra(KEY_APK_PATH, apkFilePath);
        // If the service is already running, the instance is reused: onStartCommand runs again,
        // registers a new listener and replaces the skinListener field.
        context.startService(i);
    }
}
