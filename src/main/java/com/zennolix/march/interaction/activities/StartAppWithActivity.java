/*
 * A trampoline activity that shows no screen of its own. On creation it calls ActivityStack to
 * finish all activities, starts SplashActivity in a new task and starts MonitorAppService. It then
 * reports where the open came from and finishes itself. `start` tags the launch with an origin in
 * KEY_FROM, and `handleIntent` reads that tag back.
 */
package com.zennolix.march.interaction.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.march.R;
import com.zennolix.march.common.base.ActivityStack;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.lock.themes.SkinManager;
import com.zennolix.march.utils.ThemeUtils;
import com.zennolix.march.utils.ToastUtils;
import com.zennolix.march.utils.statics.StatisticsManager;

import skin.SkinChangeListener;

import permission.OverlayPermissionUtils;

public class StartAppWithActivity extends Activity {
    private static final String TAG = "StartAppWithActivity";

    /**
     * Origin tags carried in KEY_FROM. FROM_BROWSER is also reported when no tag is present but
     * the intent action is ACTION_VIEW.
     */
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String FROM_THEME = "from_theme";
    public static final String FROM_BROWSER = "from_browser";
    public static final String FROM_DIAL = "from_dial";
    private void verifyApp(String pkg) {
        String path = AppUtil.getApkPath(pkg);
        String themeApkName = ThemeUtils.instance.getThemeName(pkg);
        SkinManager.getInstance().loadSkin(path,pkg,themeApkName,new SkinChangeListener() {
            @Override public void onLoadSuccess(String skinPackageName, String skinPkgPath) {
            }

            @Override public void onLoadFailed(String skinPackageName, String skinPkgPath) {
                ToastUtils.show(AppContext.getContext().getString(R.string.p9));
            }

            @Override
            public void onLoadError(String skinPackageName, String skinPkgPath, Exception e) {
            }
        });
    }

    /**
     * NEW_TASK is set because `context` may not be an activity, and starting an activity from a
     * non-activity context needs a task flag. `from` goes under KEY_FROM so `handleIntent` can
     * report it.
     */
    public static void start(Context context, String from){
        Intent intent = new Intent(context, StartAppWithActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_FROM,from);
        context.startActivity(intent);
    }

    public static final String KEY_FROM = "key_from";

    /**
     * An explicit tag always wins: a launch tagged from_dial is reported as from_dial even if its
     * action is ACTION_VIEW. An untagged ACTION_VIEW launch is reported as from_browser, and any
     * other untagged launch sends no event.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null){
            return;
        }
        String fromValue = intent.getStringExtra(KEY_FROM);
        if (!TextUtils.isEmpty(fromValue)){
            StatisticsManager.getInstance().sendWithExtra("app_env", "app_open",fromValue,true);
        } else if ( TextUtils.equals(intent.getAction(),Intent.ACTION_VIEW)){
            StatisticsManager.getInstance().sendWithExtra("app_env", "app_open", FROM_BROWSER, true);
        }
        // This is the explicit target package set on the intent, not the sender. Only a non-empty
        // value is passed on.
        String packageName = intent.getPackage();
        if (!TextUtils.isEmpty(packageName)){
            this.handlePackage(packageName);
        }
    }

    private void startMonitorService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !OverlayPermissionUtils.canDrawOverlays(this)) {
            this.startService(new Intent(this, MonitorAppService.class));
        } else {
            this.startService(new Intent(this, MonitorAppService.class));
        }
    }

    private void handlePackage(String p) {
    }

    /**
     * The activity stack is cleared before the splash starts, so the new splash is not caught by
     * that finishing. `handleIntent` reads getIntent before `finish`, and `finish` comes last so
     * this activity never stays on screen.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.forceFinishAllActivities();
        Intent i = new Intent(this, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);
        this.startMonitorService();
        handleIntent();
        finish();
    }

    /**
     * A reused instance only restarts the service and closes. No origin is reported here, because
     * getIntent still returns the first intent unless setIntent is called.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.startMonitorService();
        finish();
    }

}
