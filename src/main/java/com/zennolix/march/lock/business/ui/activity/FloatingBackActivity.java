/*
 * Activity with no layout or behaviour of its own; its start helper adds NEW_TASK so it can be
 * opened from any Context.
 */
package com.zennolix.march.lock.business.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class FloatingBackActivity extends AppCompatActivity {

    /**
     * 启动FloatingBackActivity
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FloatingBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
