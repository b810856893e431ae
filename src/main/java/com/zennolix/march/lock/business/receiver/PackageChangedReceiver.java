/*
 * Turns package broadcasts into dispatch bundles. Each event that is not part of a replacement is
 * tagged with a fixed action key, the intent's own action and the package name. The bundle is then
 * handed to DispatchContentProvider using the application context.
 */
package com.zennolix.march.lock.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zennolix.march.lock.business.dispatch.DispatchContentProvider;

/**
 * 应用状态监听广播
 */
public class PackageChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 应用升级时也会有该广播，此时存在"android.intent.extra.REPLACING"字段，判断的作用是过滤升级时候出现的广播事件
        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            String action = intent.getAction();
            Bundle bundle = new Bundle();
            bundle.putString("key_action", "android.action.service.package.changed");
            bundle.putString("key_package_action", action);
            // Package broadcasts carry a package: data URI, so the scheme-specific part is the
            // bare name; for example, package:com.example.app gives com.example.app.
            String packageName = intent.getData().getSchemeSpecificPart();
            bundle.putString("key_package_name", packageName);
            DispatchContentProvider.dispatch(context.getApplicationContext(), bundle);
        }
    }
}
