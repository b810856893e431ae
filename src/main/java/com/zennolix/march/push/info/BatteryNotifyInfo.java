/*
 * Defines the battery-info push: its remote config, notification id, title, content, icon and the
 * BatteryInfoActivity intent opened on tap. BaseNotifyInfo decides from these whether the push is
 * shown. The title follows the text id that PushStore last stored for this id, and the content is
 * fixed.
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
import com.zennolix.march.interaction.activities.appusage.BatteryInfoActivity;

public class BatteryNotifyInfo extends BaseNotifyInfo {

    public BatteryNotifyInfo() {
    }

    @Override
    public String getTypeKey() {
        return "battery_info";
    }

    @Override
    RemoteConfig getPushModel() {
        return PushStore.getInstance().getBatteryModel();
    }

    @Override
    public int getNotifyId() {
        // Key for this type's stored last push time and text id in PushStore.
        return 5001;
    }

    @Override
    public String getTitle() {
        int type = PushStore.getLastPushTextId(getNotifyId());
        int titleId = R.string.o8;
        // Text id 1 picks the alternate title; any other value keeps the default.
        if (type == 1) {
            titleId = R.string.p8;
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
        // API 33 and newer use one drawable, and older versions use the other.
        return
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        R.drawable.O6 : R.drawable.u6;
    }

    @Override
    public Intent getIntent() {
        // Unlike the app-usage and network types, this intent gets no key_res_id extra.
        return BatteryInfoActivity.createIntent(AppContext.getContext(), "from_notification");
    }

    protected BatteryNotifyInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BatteryNotifyInfo> CREATOR = new Parcelable.Creator<BatteryNotifyInfo>() {
        @Override
        public BatteryNotifyInfo createFromParcel(Parcel source) {
            return new BatteryNotifyInfo(source);
        }

        @Override
        public BatteryNotifyInfo[] newArray(int size) {
            return new BatteryNotifyInfo[size];
        }
    };
}
