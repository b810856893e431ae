/*
 * Shows a FiveStarPrompt inside its own activity: launch starts it from the application context,
 * onCreate opens the prompt with this activity as the dismiss callback, and onDismiss finishes the
 * page.
 */
package com.zennolix.march.interaction.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.utils.FiveStarPrompt;

public class GoodStarActivity extends AppCompatActivity implements FiveStarPrompt.DismissCallback {
    public static void launch() {
        Intent intent = new Intent(AppContext.getContext(), GoodStarActivity.class);
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    public void showRatingDialog() {
        FiveStarPrompt prompt = new FiveStarPrompt();
        FiveStarPrompt.DismissCallback callback = this;
        prompt.show(this, callback);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFinishOnTouchOutside(true);
        showRatingDialog();
    }

    @Override
    public void onDismiss() {
        finish();
        // Zero animations remove the exit transition after finish.
        overridePendingTransition(0, 0);
    }

}
