/*
 * Defines the app-usage push that BaseNotifyInfo checks before showing: its remote config,
 * notification id, title, content, icon and the intent opened on tap. Only the title varies, with
 * the text id that PushStore last stored for this id; the content string is fixed.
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

public class AppUsageNotifyInfo extends BaseNotifyInfo {

    public AppUsageNotifyInfo() {
    }

    @Override
    public String getTypeKey() {
        return "app_usage";
    }

    @Override
    RemoteConfig getPushModel() {
        return PushStore.getInstance().getAppUsageModel();
    }

    @Override
    public int getNotifyId() {
        // Passed to PushStore to read this type's last push time and last text id.
        return 2001;
    }

    @Override
    public String getTitle() {
        int type = PushStore.getLastPushTextId(getNotifyId());
        int titleId = R.string.m8;
        // Text id 1 selects the alternate title, and every other value selects the default.
        if (type == 1) {
            titleId = R.string.n8;
        }
        return AppContext.getContext().getString(titleId);
    }

    @Override
    public String getContent() {
        // The content is fixed here, unlike AppManagerNotifyInfo, whose content also follows the
        // stored text id.
        int contentId = R.string.K1;
        return AppContext.getContext().getString(contentId);
    }

    @Override
    public int getIconRes() {
        return
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        R.drawable.M6 : R.drawable.v6;
    }

    @Override
    public Intent getIntent() {
        Intent intent = AppUsageLaunchActivity.createIntent(AppContext.getContext(), "app_usage_activity", "from_notification");
        // Sends the pre-33 drawable as key_res_id, regardless of which icon getIconRes chose.
        intent.putExtra("key_res_id", R.drawable.v6);
        return intent;
    }

    protected AppUsageNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AppUsageNotifyInfo> CREATOR = new Parcelable.Creator<AppUsageNotifyInfo>() {
        @Override
        public AppUsageNotifyInfo createFromParcel(Parcel source) {
            return new AppUsageNotifyInfo(source);
        }

        @Override
        public AppUsageNotifyInfo[] newArray(int size) {
            return new AppUsageNotifyInfo[size];
        }
    };
}
