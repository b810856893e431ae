/*
 * Restarts the app from its splash screen: it clears the tracked activity stack, launches
 * SplashActivity in a new task with single-top and clear-top flags, and finishes itself without
 * showing any UI.
 */
package com.zennolix.march.interaction.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zennolix.march.common.base.ActivityStack;

public class ManagerSpaceActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.clear();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
