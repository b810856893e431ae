/*
 * Works as a pass-through screen. It reads a target key and a source from its intent, starts the
 * matching app usage screen with that source, and finishes itself. The five target keys are the
 * public constants below. titleFor uses them to pick the toolbar title, and launchTarget uses them
 * to pick the screen to open. Callers build the intent with createIntent or createLaunchIntent, or
 * start it directly with start.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.march.R;
import com.zennolix.march.common.base.BasePresenter;

public class AppUsageLaunchActivity extends AppUsageBaseActivity {
    private static final String TAG = "NetworkManagerLaunchActivity";
    /**
     * Intent extra that holds one of the target keys below.
     */
    public static final String EXTRA_TARGET_ACTIVITY = "target_activity";
    public static final String APP_NETWORK_ACTIVITY = "app_network_activity";
    public static final String APP_USAGE_ACTIVITY = "app_usage_activity";
    public static final String APP_LAUNCH_ACTIVITY = "app_launch_activity";
    public static final String APP_SCREEN_ACTIVITY = "app_screen_activity";

    public static final String APP_MANAGER_ACTIVITY = "app_manager_activity";
    private static final int REQUEST_CODE = 100;

    private String targetActivity;

    private TextView closeView;
    /**
     * 来源页面
     */
    private String fromSource;


    /**
     * The target extra is left out when it is empty, and initViews then reads it as the empty key.
     * key_from is always put, even when it is null.
     */
    public static Intent createIntent(Context context, String targetActivity, String fromSource) {
        Intent intent = new Intent(context, AppUsageLaunchActivity.class);
        if (!(context instanceof AppCompatActivity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(targetActivity))
            intent.putExtra(EXTRA_TARGET_ACTIVITY, targetActivity);
        intent.putExtra("key_from", fromSource);
        return intent;
    }

    /**
     * Builds the same intent as createIntent, under a second name.
     */
    public static Intent createLaunchIntent(Context context, String targetActivity, String fromSource) {
        return createIntent(context, targetActivity, fromSource);
    }

    private String titleFor(String targetActivity) {
        // initViews turns a missing target into "", as switch on a null String would throw.
        switch (targetActivity) {
            case APP_NETWORK_ACTIVITY:
                return getString(R.string.Q6);
            case APP_MANAGER_ACTIVITY:
                return getString(R.string.V0);
            case APP_LAUNCH_ACTIVITY:
                return getString(R.string.X4);
            case APP_USAGE_ACTIVITY:
                return getString(R.string.Y0);
            case APP_SCREEN_ACTIVITY:
                return getString(R.string.K8);
        }
        // Any other key, the empty one included, gets this fixed title.
        return "Permission";
    }

    private void launchTarget() {
        // An unknown target opens nothing, and the screen still finishes.
        switch (targetActivity) {
            case APP_NETWORK_ACTIVITY:
                // The source is forwarded, so the target screen receives the same key_from.
                AppNetworkManagerActivity.start(this, fromSource);
                break;
            case APP_SCREEN_ACTIVITY:
                AppScreenTimeActivity.start(this, fromSource);
                break;
            case APP_USAGE_ACTIVITY:
                AppUsageTimeActivity.start(this, fromSource);
                break;
            case APP_LAUNCH_ACTIVITY:
                AppLaunchTimesActivity.start(this, fromSource);
                break;
            case APP_MANAGER_ACTIVITY:
                AppManagerActivity.start(this, fromSource);
                break;
        }
        // finish only asks for this screen to close, so the rest of initViews still runs after it.
        this.finish();

    }


    public static void start(Context context, String targetActivity, String fromValue) {
        context.startActivity(createIntent(context, targetActivity, fromValue));
    }


    @Override
    public void initViews() {
        targetActivity = getIntent().getStringExtra(EXTRA_TARGET_ACTIVITY);
        // A missing target becomes the empty key, which matches no case in either switch.
        if (targetActivity == null) {
            targetActivity = "";
        }
        fromSource = getIntent().getStringExtra("key_from");
        // An empty source becomes "from_main", the same default that AppUsageBaseActivity gives
        // fromPage.
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = "from_main";
        }
        // The target screen is started before the title is set and the views are looked up.
        launchTarget();
        setToolbarTitle(titleFor(targetActivity));
        closeView = findViewById(R.id.L7);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.R;
    }
}
