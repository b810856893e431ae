/*
 * Checks whether the app is exempt from battery optimization and opens the system prompt that asks
 * the user to exempt it. checkAndRequest opens the prompt directly when there is no exemption.
 * showPermissionDialog first shows an explanation dialog whose button opens the prompt. The
 * outcome returns to the activity's onActivityResult under REQUEST_CODE_IGNORE_BATTERY.
 */
package com.zennolix.march.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.interaction.dialogs.CommonPermissionDialog;

public class BatteryOptimizationHelper {

    public static final int REQUEST_CODE_IGNORE_BATTERY = 1008;

    public static void requestIgnoreBatteryOptimization(Activity activity) {
        Intent intent = new Intent();
        String packageName = activity.getPackageName();

        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The system prompt identifies the app through a "package:" URI built from this package
        // name.
        intent.setData(Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, REQUEST_CODE_IGNORE_BATTERY);
    }


    public static boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android 6.0 以下没有电池优化
            return true;
        }
        PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        // Uses the app-wide context, so the check needs no activity.
        return pm.isIgnoringBatteryOptimizations(AppContext.getContext().getPackageName());
    }


    public static void showPermissionDialog(final Activity activity) {
        final CommonPermissionDialog dialog = new CommonPermissionDialog(activity);
        dialog.setMessage(activity.getString(R.string.X7));

        dialog.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIgnoreBatteryOptimization(activity);
                dialog.dismiss();
            }
        });
        // Neither back nor a touch outside closes the dialog, so only the action button dismisses
        // it. It is shown without checking the current exemption.
        dialog.setCancelable(false);
        LocalSettings.setRuntimeFlag(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void checkAndRequest(Activity activity) {
        if (!isIgnoringBatteryOptimizations()) {
            Logger.log("MainActivity", "开始引导电池优化");
            requestIgnoreBatteryOptimization(activity);
        }
    }
}
