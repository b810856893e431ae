/*
 * Relays screen events both to the monitor service and to the dispatch hub. Screen off asks
 * MonitorAppService to pause polling, while screen on and user present ask it to resume. Every
 * non-empty action, including unlisted ones, still starts the service and is forwarded as a
 * screen-changed bundle.
 */
package com.zennolix.march.lock.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zennolix.march.lock.business.dispatch.DispatchContentProvider;
import com.zennolix.march.lock.business.service.MonitorAppService;

/**
 * 系统屏幕状态切换广播
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    public static final String TAG = "ScreenStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive action " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // -2 matches neither MONITOR_STATUS_OFF (-1) nor MONITOR_STATUS_ON (1). It stays local and
        // reaches the intent only after a case overwrites it.
        int monitorStatus = -2;
        Intent intent1 = new Intent(context, MonitorAppService.class);
        switch (action) {
            // 暂停Monitor
            case Intent.ACTION_SCREEN_OFF:
                monitorStatus = MonitorAppService.MONITOR_STATUS_OFF;
                intent1.putExtra(MonitorAppService.EXTRA_SWITCH_MONITOR_STATUS, monitorStatus);
                break;
            // 启动Monitor
            case Intent.ACTION_SCREEN_ON:
                monitorStatus = MonitorAppService.MONITOR_STATUS_ON;
                intent1.putExtra(MonitorAppService.EXTRA_SWITCH_MONITOR_STATUS, monitorStatus);
                break;
            case Intent.ACTION_USER_PRESENT:
                monitorStatus = MonitorAppService.MONITOR_STATUS_ON;
                intent1.putExtra(MonitorAppService.EXTRA_SWITCH_MONITOR_STATUS, monitorStatus);
                break;
            // Other actions leave intent1 without the status extra. onStartCommand then reads 0
            // and neither pauses nor resumes, though the service is still started.
            default:
                break;
        }
        // The service is started as a foreground service, so on Android 8.0 and later it must call
        // startForeground soon after. MonitorAppService.onCreate attempts this through
        // startKeepAlive.
        ContextCompat.startForegroundService(context, intent1);
        Bundle bundle = new Bundle();
        bundle.putString("key_action", "android.action.service.screen.changed");
        bundle.putString("key_screen_status", action);
        DispatchContentProvider.dispatch(context.getApplicationContext(), bundle);
    }
}
