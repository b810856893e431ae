/*
 * Contract that each push type fulfils, so callers can check it, build a notification from it and
 * parcel it.
 */
package com.zennolix.march.push.info;

import android.content.Intent;
import android.os.Parcelable;

public interface IPushCondition extends Parcelable {
    // 根据后台和本地配置判断是否展示通知
    boolean shouldNotify();
    // 通知唯一ID
   int getNotifyId();

    String getTitle();

    String getContent();

    int getIconRes();

    Intent getIntent();

    String getTypeKey();
}
