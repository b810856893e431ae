/*
 * Describes the app-manager push: its remote config, notification id, title and content,
 * status-bar icon and the intent opened on tap. BaseNotifyInfo uses these to decide whether the
 * push may be shown. Title and content both switch on the text id that PushStore last recorded for
 * this notification id.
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

public class AppManagerNotifyInfo extends BaseNotifyInfo {

    public AppManagerNotifyInfo() {
    }

    @Override
    public String getTypeKey() {
        return "app_manager";
    }

    @Override
    RemoteConfig getPushModel() {
        return PushStore.getInstance().getAppManagerModel();
    }

    @Override
    public int getNotifyId() {
        // This is the key for PushStore's last push time and last text id, so changing it changes
        // which stored history this type reads.
        return 3002;
    }

    @Override
    public String getTitle() {
        int type = PushStore.getLastPushTextId(getNotifyId());
        int titleId = R.string.k8;
        // A stored text id of 1 picks the alternate title; any other value keeps the default.
        if (type == 1) {
            titleId = R.string.l8;
        }
        return AppContext.getContext().getString(titleId);
    }

    @Override
    public String getContent() {
        int type = PushStore.getLastPushTextId(getNotifyId());
        int contentId = R.string.K1;
        if (type == 1) {
            contentId = R.string.A5;
        }
        return AppContext.getContext().getString(contentId);

    }

    @Override
    public int getIconRes() {
        // API 33 (TIRAMISU) and newer get one drawable, and older releases get the other.
        return
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        R.drawable.N6 : R.drawable.t6;
    }

    @Override
    public Intent getIntent() {
        Intent intent = AppUsageLaunchActivity.createIntent(AppContext.getContext(), "app_manager_activity", "from_notification");
        // The extra always carries the pre-33 drawable, whatever icon getIconRes chose.
        intent.putExtra("key_res_id",R.drawable.t6);
        return intent;
    }

    protected AppManagerNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AppManagerNotifyInfo> CREATOR = new Parcelable.Creator<AppManagerNotifyInfo>() {
        @Override
        public AppManagerNotifyInfo createFromParcel(Parcel source) {
            return new AppManagerNotifyInfo(source);
        }

        @Override
        public AppManagerNotifyInfo[] newArray(int size) {
            return new AppManagerNotifyInfo[size];
        }
    };
}
