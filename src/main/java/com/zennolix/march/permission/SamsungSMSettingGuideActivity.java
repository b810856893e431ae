/*
 * Shows a full-screen guide whose icon, title and message depend on the installed version of the
 * package in SAMSUNG_SM_PACKAGE. It closes at once when that package is missing, and on any touch
 * the views do not consume. start launches it from any context.
 */
package com.zennolix.march.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.march.R;

public class SamsungSMSettingGuideActivity extends Activity {
    private static final String SAMSUNG_SM_PACKAGE = "com.samsung.android.sm_cn";

    private static final long MIN_SAMSUNG_SM_VERSION_CODE = 300000000L;

    private TextView messageView;

    private ImageView iconView;
    private TextView titleView;

    public static void start(Context context) {
        Intent i = new Intent(context, SamsungSMSettingGuideActivity.class);
        // The new-task flag is required when the context is not an activity; otherwise
        // startActivity throws.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.b0);

        messageView = (TextView) findViewById(R.id.Ke);
        iconView = (ImageView) findViewById(R.id.h7);
        titleView = (TextView) findViewById(R.id.uf);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(SAMSUNG_SM_PACKAGE, 0);
            if (packageInfo != null) {
                // versionCode 300000000 or higher picks the first set of icon and texts, while
                // 299999999 picks the second. Both messages insert string W0 into their format.
                if (packageInfo.versionCode >= MIN_SAMSUNG_SM_VERSION_CODE) {
                    iconView.setImageResource(R.drawable.a6);
                    titleView.setText(R.string.n1);
                    messageView.setText(String.format(getString(R.string.P3),getString(R.string.W0)));
                } else {
                    iconView.setImageResource(R.drawable.Z5);
                    titleView.setText(R.string.a1);
                    messageView.setText(String.format(getString(R.string.O3),getString(R.string.W0)));
                }
            } else {
                // Calling finish inside onCreate ends the activity before it becomes visible.
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            finish();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed; any such touch closes
        // the guide and is reported as handled.
        finish();
        return true;
    }


}
