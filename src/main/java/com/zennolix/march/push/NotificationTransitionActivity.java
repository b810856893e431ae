/*
 * Acts as an invisible relay: createIntent wraps a broadcast Intent as an extra of a launch Intent
 * for this activity, and onCreate sends that broadcast and finishes at once.
 */
package com.zennolix.march.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.libs.utils.AppContext;

public class NotificationTransitionActivity extends AppCompatActivity {

    public static final String KEY_BROADCAST_INTENT = "KEY_BROADCAST_INTENT";

    public static Intent createIntent(Intent broadCast) {
        Intent intent = new Intent(AppContext.getContext(), NotificationTransitionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch intent is built on the application
        // context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_BROADCAST_INTENT, broadCast);
        return intent;
    }

    /**
     * Pins the window to the top at full screen width with a dim amount of 0, so its brief
     * appearance does not darken what lies behind it.
     */
    private void setupWindow() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.dimAmount = 0.f;
        getWindow().setAttributes(layoutParams);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        Intent broadCastIntent = getIntent().getParcelableExtra(KEY_BROADCAST_INTENT);
        sendBroadcast(broadCastIntent);
        finish();
    }
}
