/*
 * Decides from the self-update settings that ThemeHttpApi stores whether an update hint, a forced
 * update or neither is due, and starts the chosen update path. isUpdateAvailable is the shared
 * gate for the hint and forced checks, and for direct-download updates it also starts the download
 * while the file is not there yet. jumpToUpdate records when the user began updating, and
 * isSelfUpdating reports true for five minutes afterwards.
 */
package com.zennolix.march.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.march.business.download.mgr.DownloadManager;
import com.zennolix.march.utils.AppStoreUtils;

public class UpdateHelper {

    /**
     * Compared with the stored update type, which comes from the server's "type" field.
     */
    public static final int TYPE_UPDATE_TIPS = 1;
    public static final int TYPE_JUMP_NEW_APP = 2;
    public static final int TYPE_DIRECT_DOWNLOAD = 3;

    public static final String SOURCE_SELF_UPDATE = "from_self_update";
    public static final String SOURCE_LOCK_MASTER = "from_lock_master";

    public static boolean isUpdateAvailable() {
        if (!LocalSettings.isSelfUpdateEnable()) {
            return false;
        }

        // 更新版本号不大于 4 时无需更新
        if (4 >= LocalSettings.getSelfUpdateVersion()) {
            return false;
        }

        // A stored string of two characters or fewer, such as "[]" for an empty array, counts as
        // no update info.
        if (TextUtils.isEmpty(LocalSettings.getSelfUpdateInfo()) || LocalSettings.getSelfUpdateInfo().length() <= 2) {
            return false;
        }

        // For type 3 the prompt waits for the APK: a call before it is downloaded starts the
        // download and returns false, and a later call returns true once isDownloaded reports it.
        if (LocalSettings.getSelfUpdateType() == UpdateHelper.TYPE_DIRECT_DOWNLOAD) {
            boolean isDownloaded = DownloadManager.getInstance().isDownloaded();
            if (!isDownloaded) {
                DownloadManager.getInstance().startDownload();
                return false;
            }
        }

        return true;
    }

    public static boolean shouldShowUpdateTips() {
        //如果是强制更新 就不能显示tips
        if (LocalSettings.isSelfUpdateForceUpdate()) {
            return false;
        }

        if (!isUpdateAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * The floating lock view's update dialog: the forced-update prompt the lock activity shows.
     */
    public static boolean shouldShowUpdateDialog() {
        return shouldShowForcedUpdate();
    }

    public static boolean shouldShowForcedUpdate() {
        //如果不是强制更新 就不能显示强制更新
        if (!LocalSettings.isSelfUpdateForceUpdate()) {
            return false;
        }

        if (!isUpdateAvailable()) {
            return false;
        }
        return true;
    }

    public static String getUpdateTipType() {
        int updateType = LocalSettings.getSelfUpdateType();
        if (updateType == TYPE_UPDATE_TIPS) {
            return "update_tips";
        } else if (updateType == TYPE_JUMP_NEW_APP) {
            return "jump_new_app";
        } else if (updateType == TYPE_DIRECT_DOWNLOAD) {
            return "direct_download_install";
        }

        // Any other stored type gives an empty label.
        return "";
    }

    /**
     * The update's label for statistics, under the name the floating lock view uses: the same
     * value as getUpdateTipType, which the lock activity sends for the same events.
     */
    public static String getUpdateVersion() {
        return getUpdateTipType();
    }

    public static void startUpdate(Context context) {
        jumpToUpdate(context);
    }

    /**
     * A self-update runs for this long after the user chose to update: the store and the
     * installer's settings pages are then left unlocked.
     */
    private static final long SELF_UPDATE_WINDOW_MS = 5 * 60 * 1000;

    /**
     * Zero means no update was started in this process; volatile, so a value set on one thread is
     * seen by readers on others.
     */
    private static volatile long updateStartedAt = 0;

    public static boolean isSelfUpdating() {
        // Example: started at T, this is true up to T + 299 999 ms and false from T + 300 000 ms.
        return updateStartedAt != 0 && System.currentTimeMillis() - updateStartedAt < SELF_UPDATE_WINDOW_MS;
    }

    public static void jumpToUpdate(Context context) {
        if (LocalSettings.getSelfUpdateType() == TYPE_UPDATE_TIPS) {
            updateStartedAt = System.currentTimeMillis();
            // Type 1 opens the store page of a fixed package.
            AppStoreUtils.openStore(context, "com.superlock.applock", SOURCE_SELF_UPDATE);
        } else if (LocalSettings.getSelfUpdateType() == TYPE_JUMP_NEW_APP) {
            //jump lock master
            String uri = LocalSettings.getSelfUpdateAddress();
            // Without a stored address nothing opens, and the timestamp stays unchanged.
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            updateStartedAt = System.currentTimeMillis();
            AppStoreUtils.openStore(context, uri, SOURCE_LOCK_MASTER);
        } else if (LocalSettings.getSelfUpdateType() == TYPE_DIRECT_DOWNLOAD) {
            updateStartedAt = System.currentTimeMillis();
            // Type 3 installs the file at DownloadManager's APK path; any other type does nothing
            // and leaves the timestamp alone.
            AppUtil.installApk(context, DownloadManager.getInstance().getApkFilePath());
        }
    }
}
