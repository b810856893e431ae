package com.zennolix.march.interaction.activities.notification.guide;

import android.os.Bundle;

import com.zennolix.march.interaction.activities.permission.PermissionSettingGuideActivity;

/**
 * The hint laid over the system's notification-access settings ("find this app and switch it on"),
 * started by the private-message guide just after it opens those settings. Any touch closes it.
 */
public class NotificationSettingGuideActivity extends PermissionSettingGuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_TYPE, TYPE_NOTIFICATION);
        super.onCreate(savedInstanceState);
    }
}
