/*
 * Defines the network-data push: its remote config, notification id, title, fixed content, icon
 * and the intent opened on tap. That intent reuses AppUsageLaunchActivity with
 * "app_network_activity" as its first string argument. BaseNotifyInfo uses the config and the
 * times stored under this id to decide whether the push shows.
 */
package com.zennolix.march.push.info;

import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.zennolix.libs.data.PushStore;
import com.zennolix.libs.data.RemoteConfig;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.interaction.activities.appusage.AppUsageLaunchActivity;

public class NetworkNotifyInfo extends BaseNotifyInfo {

    public NetworkNotifyInfo() {
    }

    @Override
    public String getTypeKey() {
        return "network_data";
    }

    @Override
    RemoteConfig getPushModel() {
        return PushStore.getInstance().getNetworkModel();
    }

    @Override
    public int getNotifyId() {
        // Passed to PushStore for the last push time and text id, so this type's history stays
        // separate from the other ids.
        return 3001;
    }

    @Override
    public String getTitle() {
        int type = PushStore.getLastPushTextId(getNotifyId());
        int titleId = R.string.q8;
        // A stored text id of 1 switches to the alternate title; anything else keeps the default.
        if (type == 1) {
            titleId = R.string.r8;
        }
        return AppContext.getContext().getString(titleId);
    }

    @Override
    public String getContent() {
        int contentId = R.string.K1;
        return AppContext.getContext().getString(contentId);

    }

    @Override
    public int getIconRes() {
        // API 33 and newer get one drawable, and older releases get the other.
        return
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        R.drawable.P6 : R.drawable.w6;
    }

    @Override
    public Intent getIntent() {
        Intent intent = AppUsageLaunchActivity.createIntent(AppContext.getContext(), "app_network_activity", "from_notification");
        // The extra holds the pre-33 drawable even when the notification itself used the newer
        // icon.
        intent.putExtra("key_res_id",R.drawable.w6);
        return intent;
    }


    protected NetworkNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NetworkNotifyInfo> CREATOR = new Parcelable.Creator<NetworkNotifyInfo>() {
        @Override
        public NetworkNotifyInfo createFromParcel(Parcel source) {
            return new NetworkNotifyInfo(source);
        }

        @Override
        public NetworkNotifyInfo[] newArray(int size) {
            return new NetworkNotifyInfo[size];
        }
    };
}
