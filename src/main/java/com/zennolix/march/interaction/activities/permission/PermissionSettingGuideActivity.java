/*
 * Shows a short hint over a system settings screen, picked by the int type passed in the intent,
 * and closes on any touch. The callers shown here start it through start, 600 ms after opening the
 * matching settings page.
 */
package com.zennolix.march.interaction.activities.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zennolix.march.R;

public class PermissionSettingGuideActivity extends Activity {

    /**
     * Values for EXTRA_TYPE; each picks one hint string in onCreate.
     */
    public static final int TYPE_USAGE_ACCESS = 1;
    public static final int TYPE_FLOAT_WINDOW = 2;
    public static final int TYPE_NOTIFICATION = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_ACCESSIBILITY = 5;
    public static final String EXTRA_TYPE = "key_type";

    private TextView messageView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PermissionSettingGuideActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
        }
        // A missing extra falls back to TYPE_USAGE_ACCESS. A value outside 1 to 5 leaves the text
        // view as the layout set it.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_USAGE_ACCESS);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.f0);
        this.messageView = (TextView) findViewById(R.id.Ke);
        if (TYPE_FLOAT_WINDOW == type) {
            this.messageView.setText(getString(R.string.d4));
        } else if (TYPE_NOTIFICATION == type) {
            this.messageView.setText(getString(R.string.n7));
        } else if (TYPE_USAGE_ACCESS == type) {
            this.messageView.setText(getString(R.string.e4));
        } else if (TYPE_OTHER == type) {
            // TYPE_OTHER fills one string resource into the format of another.
            this.messageView.setText(String.format(getString(R.string.W7), new Object[]{getString(R.string.W0)}));
        } else if (TYPE_ACCESSIBILITY == type) {
            this.messageView.setText(getString(R.string.Y7));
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
        // Any touch finishes the guide, and returning true marks the event as handled.
        finish();
        return true;
    }

    private void noop() {
    }
}
