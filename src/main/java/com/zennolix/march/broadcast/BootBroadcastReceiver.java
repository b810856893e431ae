/*
 * Opens the app's start screen from the phone dialer. It reacts to the system secret-code
 * broadcast, and to outgoing calls whose dialled number is either a fixed dial code or a '#'
 * followed by the stored numeric lock password. In the outgoing-call cases it clears the result
 * data so the call is cancelled before the activity launches. Any other action or dialled number
 * is left untouched.
 */
package com.zennolix.march.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.interaction.activities.StartAppWithActivity;
import com.zennolix.march.lock.business.data.AppLockDataManager;

public class BootBroadcastReceiver extends BroadcastReceiver {

    private static final String SECRET_CODE_ACTION = "android.provider.Telephony.SECRET_CODE";
    private static final String SECRET_DIAL_CODE = "*#*#1234#*#*";
    private static final String LOG_TAG = "BootBroadcastReceiver";

    /**
     * Compares the dialled digits with the stored password after stripping dashes, so a stored
     * "12-34" matches a dialled "#1234". An empty stored password falls back to a default value.
     */
    private boolean isPasswordMatch(String number) {
        AppLockDataManager applockDataManager = AppLockDataManager.getInstance();
        String pass = applockDataManager.getNumberPwd();
        if (TextUtils.isEmpty(pass)) {
            pass = "0000";
        }
        String compare = pass.replaceAll("-", "");
        return TextUtils.equals(number, compare);
    }

    private void launchStartActivity(Context context) {
        StartAppWithActivity.start(context, "from_dial");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            Logger.error(LOG_TAG, "not action");
            return;
        }
        if (action.equals(SECRET_CODE_ACTION)) {
            launchStartActivity(context);
            return;
        }
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // The number being dialled, as carried along the ordered broadcast; it may be null.
            String resultData = getResultData();
            if (SECRET_DIAL_CODE.equals(resultData)) {
                // Setting the result data to null stops the call from being placed.
                setResultData(null);
                launchStartActivity(context);
                return;
            }
            if (!TextUtils.isEmpty(resultData)) {
                // A lone "#" is skipped because it leaves no digits to compare.
                if (resultData.startsWith("#") && resultData.length() > 1) {
                    String substring = resultData.substring(1);
                    if (isPasswordMatch(substring)) {
                        setResultData(null);
                        launchStartActivity(context);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }
}
