/*
 * Starts the monitoring service on any broadcast it receives, tagging the start with a
 * receiver-specific origin string.
 */
package com.zennolix.march.lock.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolix.march.lock.business.service.MonitorAppService;

public class RestartServiceReceiver extends BroadcastReceiver {

    /**
     * Action string for restart broadcasts. onReceive never checks the action, so any intent
     * routed here starts the service.
     */
    public static final String ACTION_RESTART_SERVICE = "android.action.superlock.receiver.restartservice";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 启动服务
        MonitorAppService.startMonitorService(context, "waked_by_receiver_start_service");
    }
}
